/*
 * Serialises everything into one XML string in a fixed order: the provider's own text, then
 * Variables, SignObjects and Params. The lists are raw ArrayLists cast element by element, so an
 * element of the wrong type stops the build with ClassCastException.
 */
package com.fenvavia.xinshoushu.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.fenvavia.xinshoushu.resource.ResourceCache;
import com.fenvavia.xinshoushu.signature.SignObject;
import com.fenvavia.xinshoushu.signature.SignParam;
import com.fenvavia.xinshoushu.signature.SignProvider;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Assembles the signature package sent to the server.
 */
public final class SignatureUtils {

	/**
	 * One XML text: the device info, the session variables, every sign object's dataType with the
	 * Base64 PNG of its bitmap (objects without a bitmap carry no Image), and every param's
	 * dataType and value. The bitmaps are left as they are.
	 */
	public static String build(Context context, ResourceCache config, ArrayList objects,
			ArrayList params, String variables, SignProvider provider) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<SignData>");
		// Inserted without escaping, so this text has to be well-formed XML already.
		buffer.append(provider.toString());
		buffer.append("<Variables>" + escape(variables) + "</Variables>");
		buffer.append("<SignObjects>");
		// An empty list still writes an empty SignObjects element.
		for (int i = 0; i < objects.size(); i++) {
			SignObject object = (SignObject) objects.get(i);
			buffer.append("<SignObject>");
			buffer.append("<DataType>" + object.dataType + "</DataType>");
			if (object.bitmap != null) {
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				// PNG is lossless and ignores the quality argument, so 100 has no effect.
				object.bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
				// NO_WRAP keeps the Base64 free of line breaks inside the element.
				buffer.append("<Image>" + Base64.encodeToString(output.toByteArray(), Base64.NO_WRAP) + "</Image>");
			}
			buffer.append("</SignObject>");
		}
		buffer.append("</SignObjects>");
		buffer.append("<Params>");
		for (int i = 0; i < params.size(); i++) {
			SignParam param = (SignParam) params.get(i);
			buffer.append("<Param>");
			buffer.append("<DataType>" + param.dataType + "</DataType>");
			buffer.append("<Value>" + escape(param.value) + "</Value>");
			buffer.append("</Param>");
		}
		buffer.append("</Params>");
		buffer.append("</SignData>");
		return buffer.toString();
	}

	// XML text content; null becomes empty
	private static String escape(String text) {
		if (text == null) {
			return "";
		}
		// The ampersand is replaced first so the & of the other entities is not escaped again;
		// example: a<b&c becomes a&lt;b&amp;c.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
