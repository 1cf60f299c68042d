/*
 * Collects signature objects (dataType 20 to 39) and extra parameters (10 to 19 or 50 to 59),
 * then, after commit(), runs interactive signing and assembles the result. The committed flag
 * separates the two phases: addSignObject and addParam reject calls once it is set, while
 * generation requires it. generate picks a BitmapGenerator or an image processor for the matching
 * SignObject and sets generating, so a second call is ignored. GeneratorCompleteListener or
 * ProcessorCompleteListener then stores the bitmap, notifies the callback, clears the flag and
 * starts a background save. buildSignature checks the required entries and hands everything to
 * SignatureUtils.build.
 */
package com.fenvavia.xinshoushu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import cn.org.bjca.sctelecom.R;

import com.fenvavia.xinshoushu.Interface.BitmapCallback;
import com.fenvavia.xinshoushu.Interface.DoodleController;
import com.fenvavia.xinshoushu.UI.IndexedImageSpan;
import com.fenvavia.xinshoushu.resource.ResourceCache;
import com.fenvavia.xinshoushu.signature.BitmapGenerator;
import com.fenvavia.xinshoushu.signature.ImageSignProcessor;
import com.fenvavia.xinshoushu.signature.SignObject;
import com.fenvavia.xinshoushu.signature.SignParam;
import com.fenvavia.xinshoushu.signature.SignProvider;
import com.fenvavia.xinshoushu.exception.ConfigException;
import com.fenvavia.xinshoushu.exception.MissingSignatureException;
import com.fenvavia.xinshoushu.exception.PropertyNotFoundException;
import com.fenvavia.xinshoushu.exception.SignException;
import com.fenvavia.xinshoushu.exception.StateException;
import com.fenvavia.xinshoushu.utils.SignatureUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 签名session类，用于注册签名对象和附加参数、生成签名并组装签名数据
 */
public final class SignatureSession {
	private SignProvider provider;
	Context context;
	/**
	 * Pages from finished BitmapGenerator runs, keyed by dataType and read back when the same
	 * dataType is generated again.
	 */
	SparseArray cachedPages;
	private int imageHeight;
	BitmapGenerator generator;
	ResourceCache config;
	BitmapCallback callback;

	/**
	 * When non-null, each successful generation saves the session in the background under names
	 * built from this value; null skips saving.
	 */
	String fileName;
	private int styleResId;
	DoodleController processor;
	SignObject current;
	ArrayList extras;
	String variables;
	/**
	 * True while a generator or processor is running. generateBitmap and generateImage do nothing
	 * while it is set, and only the completion listeners clear it.
	 */
	boolean generating;
	private boolean committed;
	ArrayList signObjects;
	/**
	 * Its bytes are the encryption key that SignatureSaveTask uses for each SignObject.
	 */
	String key;
	private int imageWidth;

	/**
	 * 构造 SignatureSession，读取上下文对应的配置
	 */
	public SignatureSession(Context context)
			throws ConfigException, PropertyNotFoundException {
		this.signObjects = new ArrayList();
		this.extras = new ArrayList();
		this.generating = false;
		this.committed = false;
		this.cachedPages = new SparseArray();
		this.styleResId = 0;
		this.context = context;
		this.provider = SignProvider.fromDevice();
		this.config = ResourceCache.getInstance(context);
		// variables starts as the sign tid from the config and is later saved together with the
		// pen colour.
		this.variables = this.config.getSignTid();
		// The default signature image is 144 by 36 before density scaling by the config.
		this.imageWidth = this.config.scaleForDensity(144);
		this.imageHeight = this.config.scaleForDensity(36);
	}

	static void clearGenerator(SignatureSession session) {
		session.generator = null;
	}

	static void clearGeneratingFlag(SignatureSession session) {
		session.generating = false;
	}

	/**
	 * 设置了文件名时在后台线程中保存签名数据
	 */
	static void saveIfNeeded(SignatureSession session) {
		if (session.fileName != null) {
			new Thread(new SignatureSaveTask(session)).start();
		}
	}

	static void clearProcessor(SignatureSession session) {
		session.processor = null;
	}

	/**
	 * 注册签名对象，根据数字签名的dataType，自动识别签名类型
	 */
	public final void addSignObject(SignObject obj)
			throws ConfigException, SignException {
		if (this.committed) {
			throw new RuntimeException(
					"api is already initialized. call after reset()");
		}
		if (this.config != null) {
			int dataType = obj.dataType;
			// Only dataType 20 to 39 is accepted; any other value, or a null config, ends at the
			// SignException below.
			if ((dataType >= 20) && (dataType <= 39)) {
				// An in-range value that ResourceCache.isInTwenties rejects needs a commitment set
				// before it can be registered.
				if ((!ResourceCache.isInTwenties(obj.dataType)) && (obj.commitment == null)) {
					throw new ConfigException(
							"could not add multi-sign object, please set commitment first.");
				}
				// A SignObject with the same dataType replaces the earlier one in its slot, so
				// each dataType appears at most once and keeps its first position.
				for (int j = 0;;) {
					if (j >= this.signObjects.size()) {
						this.signObjects.add(obj);
						return;
					}
					if (((SignObject) this.signObjects.get(j)).dataType == obj.dataType) {
						this.signObjects.set(j, obj);
						return;
					}
					++j;
				}
			}
		}
		throw new SignException(
				String.format(
						"obj.data_type=%d is illigal, expect value ∈ [20,39]",
						obj.dataType));
	}

	/**
	 * 注册附加参数，根据数字签名的dataType自动识别数据类型
	 */
	public final void addParam(SignParam param) throws SignException {
		if (this.committed) {
			throw new RuntimeException(
					"api is already initialized. call after reset()");
		} else {
			int dataType = param.dataType;
			boolean supported;
			// For 15 the first bracket is false, so supported becomes true; for 30 both brackets
			// are true (30 >= 20 and 30 <= 49), so it is rejected.
			if (((dataType <= 9) || (dataType >= 20)) && ((dataType <= 49) || (dataType >= 60)))
				supported = false;
			else
				supported = true;

			if (!supported) {
				throw new SignException(
						new StringBuilder()
								.append("data_type:")
								.append(String.valueOf(param.dataType))
								.append(" not supported")
								.toString());
			} else {
				// The same replace-or-append rule as for sign objects, keyed on dataType.
				for (int j = 0;;) {
					if (j >= this.extras.size()) {
						this.extras.add(param);
						return;
					}
					if (((SignParam) this.extras.get(j)).dataType == param.dataType) {
						this.extras.set(j, param);
						return;
					}
					++j;
				}
			}
		}
	}

	/**
	 * 生成签名，根据dataType选择生成方式
	 * 异步操作，通过BitmapCallback回调获取生成的签名Bitmap
	 * 
	 * @see BitmapCallback
	 * @param dataType
	 *            需要生成的签名的dataType
	 */
	public final synchronized void generate(int dataType)
			throws StateException, SignException {
		// A dataType that neither ResourceCache check accepts returns without doing anything.
		if (ResourceCache.isInThirties(dataType)) {
			generateBitmap(dataType);
			return;
		}
		if (ResourceCache.isInTwenties(dataType)) {
			generateImage(dataType);
			return;
		}
	}

	/**
	 * 设置dataType为14的签名数据：Bitmap写入签名对象，String写入附加参数
	 * 
	 * @param data
	 *            签名原始数据
	 */
	public final void setData(Object data) {
		try {
			// A Bitmap goes to the registered SignObject with dataType 14 only when
			// ResourceCache.isInThirties(14) holds; otherwise it falls through to the String check
			// below and raises SignException.
			if (data instanceof Bitmap) {
				if (ResourceCache.isInThirties(14)) {
					Iterator objectIterator = this.signObjects.iterator();
					SignObject signObject;
					do {
						if (!objectIterator.hasNext()) {
							throw new SignException("data type not found in config:14");
						}
						signObject = (SignObject) objectIterator.next();
					} while (signObject.dataType != 14);
					if (data instanceof Bitmap) {
						signObject.bitmap = ((Bitmap) data);
						return;
					}
					if (data instanceof String) {
						signObject.text = ((String) data);
					}
					return;
				}
			}
			if (!(data instanceof String)) {
				throw new SignException(new StringBuilder()
						.append("data class:")
						.append(data == null ? "null" : data.getClass()
								.toString()).append(",not supported.")
						.toString());
			}
			// A String is written into the registered SignParam with dataType 14; if none is
			// registered, SignException is raised.
			Iterator paramIterator = this.extras.iterator();
			SignParam param;
			do {
				if (!paramIterator.hasNext()) {
					throw new SignException("data type not found in config:14");
				}
				param = (SignParam) paramIterator.next();
			} while (param.dataType != 14);
			param.value = ((String) data);
		} catch (Throwable thrown) {
			// Rethrows the checked SignException unchanged, even though setData declares no
			// checked exceptions.
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * 设置签名动画对话框样式
	 */
	public final void setStyle() {
		this.styleResId = R.style.AnimDialog;
	}

	/**
	 * 获取当前注册的签名对象列表
	 * 
	 * @see SignObject
	 */
	public final ArrayList getSignObjects() {
		// A shallow copy: callers can change the returned list without affecting the session, but
		// they share the same SignObject instances.
		return (ArrayList) this.signObjects.clone();
	}

	/**
	 * 获取dataType在50～59之间的附加参数列表
	 * 
	 * @see SignParam
	 */
	public final ArrayList getExtras() {
		// Only parameters with dataType 50 to 59 are returned; those in 10 to 19 are left out.
		ArrayList result = new ArrayList();
		Iterator iterator = this.extras.iterator();
		while (true) {
			if (!(iterator.hasNext()))
				return result;
			SignParam param = (SignParam) iterator.next();
			if ((param.dataType <= 49) || (param.dataType >= 60))
				continue;
			result.add(param);
		}
	}

	/**
	 * 校验必填项后生成签名数据
	 */
	public final String buildSignature() throws ConfigException,
			PropertyNotFoundException, MissingSignatureException {
		Iterator objectIterator = this.signObjects.iterator();
		SignObject signObject;
		// Sign objects are checked first, then parameters. The first required entry that lacks a
		// bitmap or text, or lacks a value, stops the build with a MissingSignatureException
		// naming it.
		while (true) {
			if (!objectIterator.hasNext()) {
				Iterator paramIterator = this.extras.iterator();
				SignParam param;
				while (true) {
					if (!paramIterator.hasNext()) {
						return SignatureUtils.build(this.context,
								this.config, this.signObjects, this.extras,
								this.variables, this.provider);
					}
					param = (SignParam) paramIterator.next();
					if ((!param.required) || (param.value != null)) {
						continue;
					}
					break;
				}
				throw new MissingSignatureException("please attach "
						+ param.name);
			}
			signObject = (SignObject) objectIterator.next();
			if ((signObject.required) && (signObject.bitmap == null)
					&& (signObject.text == null)) {
				throw new MissingSignatureException(
						"signature not generated in SignatureObj : data_type="
								+ signObject.dataType);
			}
		}
		
	}

	/**
	 * 提交生成回调
	 * 
	 * @see BitmapCallback
	 */
	public final void setCallback(BitmapCallback callback) {
		this.callback = callback;
	}

	/**
	 * 标记参数已提交，之后才能生成签名，且不能再注册签名对象和附加参数
	 */
	public final void commit() {
		committed = true;
	}

	/**
	 * Starts a BitmapGenerator for the registered SignObject with this dataType. It needs commit()
	 * to have been called and does nothing while a generation is running.
	 */
	private synchronized void generateBitmap(int dataType)
			throws StateException, SignException {
		if (!this.committed) {
			throw new StateException("call commit() first");
		} else {
			if (!this.generating) {
				this.current = null;
				// The first SignObject with the requested dataType becomes current, and it stays
				// current so the listener can write the bitmap into it.
				Iterator iterator = this.signObjects.iterator();
				while (true) {
					if (!iterator.hasNext()) {
						if (this.current != null) {
							break;
						}
						throw new SignException(
								new StringBuilder()
										.append("data_type:")
										.append(String.valueOf(dataType))
										.append(" not found").toString());
					}
					SignObject signObject = (SignObject) iterator.next();
					if (signObject.dataType != dataType)
						continue;
					this.current = signObject;
					break;
				}
				// SparseArray.get gives null on the first run for this dataType, because no pages
				// have been cached yet.
				this.generator = new BitmapGenerator(this.context, this.current,
						this.config,
						(IndexedImageSpan[]) this.cachedPages.get(dataType),
						this.imageWidth, this.imageHeight);
				this.generator.setStyle(this.styleResId);
				this.generator.start();
				this.generator
						.setCompleteListener(new GeneratorCompleteListener(this));
				// Set only after the run has started; GeneratorCompleteListener clears it on sign
				// or close.
				this.generating = true;
			}
		}
	}

	/**
	 * Starts image signing for the registered SignObject with this dataType, under the same commit
	 * and generating rules as generateBitmap.
	 */
	private synchronized void generateImage(int dataType)
			throws StateException, SignException {
		if (!this.committed) {
			throw new StateException("call commit() first");
		} else {
			if (!this.generating) {
				this.current = null;
				Iterator iterator = this.signObjects.iterator();
				while (true) {
					if (!iterator.hasNext()) {
						if (this.current != null) {
							break;
						}
						throw new SignException(
								new StringBuilder()
										.append("data_type:")
										.append(String.valueOf(dataType))
										.append(" not found").toString());
					}
					SignObject signObject = (SignObject) iterator.next();
					if (signObject.dataType != dataType)
						continue;
					this.current = signObject;
					break;
				}
				// A SignObject that carries its own DoodleController uses it as the processor;
				// otherwise an ImageSignProcessor is built with the session's size and config.
				if (this.current.doodle != null) {
					this.processor = this.current.doodle;
				} else {
					this.processor = new ImageSignProcessor(this.context,
							this.current, this.config, this.imageWidth,
							this.imageHeight);
				}
				this.processor.setStyle(this.styleResId);
				// Shows the dialog before the listener is attached.
				this.processor.start();
				this.processor
						.setCompleteListener(new ProcessorCompleteListener(this));
				this.generating = true;
			}
		}
	}

	// 不声明受检异常地重新抛出
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased at runtime, so the original Throwable is thrown
		// whether checked or not. The return type only lets callers write throw sneakyThrow(...).
		throw (T) thrown;
	}
}
