/*
 * Static helpers convert values to byte arrays and back, mostly through a ByteBuffer in its
 * default big-endian order, and can read or SHA-1 hash a whole file. The int and long helpers
 * invert each other, and objectToByte sends each runtime type either to one of those helpers or to
 * its text bytes.
 */
package cn.org.bjca.sctelecom.modules.transport;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class Convert {

	/**
	 *  	对文件生成哈希值的函数（目前采用SHA1算法）
	 * @param fileSize 文件的大小（未使用）
	 * @param filePath 文件路径
	 * @return 返回哈希值，出错时返回null
	 */
	public static byte[] hashFile(long fileSize,String filePath) {
		// The file is digested in 128 KB chunks, so memory use stays fixed whatever the file size.
		byte[] buffer = new byte[128*1024];
		InputStream fis = null;
		try {
			MessageDigest alg = MessageDigest.getInstance("SHA1");
			fis = new FileInputStream(filePath);

			int numBytes;
			while ((numBytes = fis.read(buffer)) != -1) {
				alg.update(buffer, 0, numBytes);
			}
			// A missing file, a read error or a missing algorithm returns null instead of a
			// digest, and the stream is closed either way.
			return alg.digest();
		} catch (Exception e) {
			e.getStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		}
	}
	
	/**
	 * int数据转换为byte
	 */
	public static byte[] intToByte(int i){
		ByteBuffer byteBuffer=ByteBuffer.allocate(4);
		byteBuffer.putInt(i);
		return byteBuffer.array();
	}
	
	/**
	 * byte转化为int
	 */
	public static int byteToInt(byte[] b){
		ByteBuffer byteBuffer=ByteBuffer.allocate(4);
		// b may hold at most 4 bytes or put throws; a shorter array fills only the high-order end,
		// so {1} reads as 16777216.
		byteBuffer.put(b);
		return byteBuffer.getInt(0);
	}
	
	/**
	 * long转化为byte
	 */
	public static byte[] longToByte(long i){
		ByteBuffer byteBuffer=ByteBuffer.allocate(8);
		byteBuffer.putLong(i);
		return byteBuffer.array();
	}
	
	/**
	 * byte转化为long
	 */
	public static long byteToLong(byte[] b){
		ByteBuffer byteBuffer=ByteBuffer.allocate(8);
		// Same rule with 8 bytes: a longer array throws and a shorter one fills the high-order
		// end.
		byteBuffer.put(b);
		return byteBuffer.getLong(0);
	}
	
	/**
	 * boolean数据转换为byte
	 */
	public static byte[] booleanToByte(boolean b){
		byte[] resultBytes=new byte[1];
		resultBytes[0]=(byte)(b?1:0);
		return resultBytes;
	}
	
	/**
	 * byte转化为boolean
	 */
	public static boolean byteToBoolean(byte[] b){
		// Only a first byte of exactly 1 counts as true; an empty array throws.
		return b[0]==1;
	}
	
	/**
	 * byte转化为float（按int读取）
	 */
	public static int byteToFloat(byte[] b){
		ByteBuffer byteBuffer=ByteBuffer.allocate(4);
		byteBuffer.put(b);
		return byteBuffer.getInt(0);
	}
	
	/**
	 * 将普通文件转化为byte数组
	 */
	public static byte[] readFile(String filePath) {
		BufferedInputStream bis = null;
		byte[] result = null;
		try {
			bis = new BufferedInputStream(new FileInputStream(filePath), 1024);
			// An empty file leaves result null, and a failed open or read also returns null after
			// printing the message.
			if (bis.available() > 0) {
				result = new byte[bis.available()];
				bis.read(result);
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
		}
		return result;
	}
	
	/**
	 * 将各种类型的数据转换为byte数组，如果有新类型，可在此处添加
	 * */
	public static byte[] objectToByte(Object o) {
		if(o instanceof Integer) {
			// Integer gives four big-endian bytes while Long, Double and Float give their decimal
			// text, so 5 becomes {0,0,0,5} but 5L becomes the one character '5'.
			return intToByte((int)o);
		} else if(o instanceof String) {
			return ((String)o).getBytes();
		} else if(o instanceof Double) {
			return String.valueOf(o).getBytes();
		} else if(o instanceof Float) {
			return String.valueOf(o).getBytes();
		} else if(o instanceof Long) {
			return String.valueOf(o).getBytes();
		} else if(o instanceof Boolean) {
			return booleanToByte((boolean)o);
		} else if(o instanceof byte[]) {
			// A byte array comes back as the same instance; any other type, null included, yields
			// null.
			return (byte[])o;
		} else {
			return null;
		}
	}
	
	
	public static void main(String[] args){
		byte[] b=new byte[4];
		b[0]=(byte)1;
		System.out.println(b.length);
		System.out.println(b[0]);
		System.out.println(b[1]);
		System.out.println(b[2]);
		System.out.println(b[3]);
		// With b = {1,0,0,0} this prints 16777216, the big-endian value 0x01000000.
		int result=byteToInt(b);
		System.out.println(result);
	}

}
