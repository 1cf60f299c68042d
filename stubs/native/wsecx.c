/*
 * Stand-in for the native key library libwsecx (outside code not available): genRSAKeyPair makes
 * an RSA key pair with the JVM's java.security.KeyPairGenerator and returns its eight parts.
 */
#include <jni.h>

/* The getters of RSAPrivateCrtKey, in the order of the returned parts: n, e, d, p, q, dP, dQ, qInv. */
static const char *const PART_GETTERS[8] = {
	"getModulus", "getPublicExponent", "getPrivateExponent", "getPrimeP",
	"getPrimeQ", "getPrimeExponentP", "getPrimeExponentQ", "getCrtCoefficient"
};

/*
 * The unsigned big-endian bytes of a BigInteger: toByteArray() without the sign byte it puts in
 * front of a value whose top bit is set.
 */
static jbyteArray unsignedBytes(JNIEnv *env, jobject bigInteger, jmethodID toByteArray)
{
	jbyteArray bytes = (jbyteArray) (*env)->CallObjectMethod(env, bigInteger, toByteArray);
	if ((*env)->ExceptionCheck(env) || bytes == NULL) {
		return NULL;
	}
	jsize len = (*env)->GetArrayLength(env, bytes);
	jbyte first = 0;
	if (len > 1) {
		(*env)->GetByteArrayRegion(env, bytes, 0, 1, &first);
	}
	if (len <= 1 || first != 0) {
		return bytes;
	}
	jbyteArray trimmed = (*env)->NewByteArray(env, len - 1);
	if (trimmed == NULL) {
		return NULL;
	}
	jbyte *src = (*env)->GetByteArrayElements(env, bytes, NULL);
	if (src == NULL) {
		return NULL;
	}
	(*env)->SetByteArrayRegion(env, trimmed, 0, len - 1, src + 1);
	(*env)->ReleaseByteArrayElements(env, bytes, src, JNI_ABORT);
	(*env)->DeleteLocalRef(env, bytes);
	return trimmed;
}

/*
 * Returns NULL with the Java exception pending when any step fails (e.g. a key length the
 * generator refuses).
 */
JNIEXPORT jobjectArray JNICALL
Java_com_fenvavia_NDK_WSecX_genRSAKeyPair(JNIEnv *env, jclass clazz, jint keyLen)
{
	jclass generatorClass = (*env)->FindClass(env, "java/security/KeyPairGenerator");
	if (generatorClass == NULL) {
		return NULL;
	}
	jmethodID getInstance = (*env)->GetStaticMethodID(env, generatorClass, "getInstance",
			"(Ljava/lang/String;)Ljava/security/KeyPairGenerator;");
	jmethodID initialize = (*env)->GetMethodID(env, generatorClass, "initialize", "(I)V");
	jmethodID generateKeyPair = (*env)->GetMethodID(env, generatorClass, "generateKeyPair",
			"()Ljava/security/KeyPair;");
	if (getInstance == NULL || initialize == NULL || generateKeyPair == NULL) {
		return NULL;
	}
	jstring algorithm = (*env)->NewStringUTF(env, "RSA");
	if (algorithm == NULL) {
		return NULL;
	}
	jobject generator = (*env)->CallStaticObjectMethod(env, generatorClass, getInstance, algorithm);
	if ((*env)->ExceptionCheck(env)) {
		return NULL;
	}
	(*env)->CallVoidMethod(env, generator, initialize, keyLen);
	if ((*env)->ExceptionCheck(env)) {
		return NULL;
	}
	jobject keyPair = (*env)->CallObjectMethod(env, generator, generateKeyPair);
	if ((*env)->ExceptionCheck(env)) {
		return NULL;
	}

	jclass keyPairClass = (*env)->FindClass(env, "java/security/KeyPair");
	if (keyPairClass == NULL) {
		return NULL;
	}
	jmethodID getPrivate = (*env)->GetMethodID(env, keyPairClass, "getPrivate", "()Ljava/security/PrivateKey;");
	if (getPrivate == NULL) {
		return NULL;
	}
	jobject privateKey = (*env)->CallObjectMethod(env, keyPair, getPrivate);
	if ((*env)->ExceptionCheck(env)) {
		return NULL;
	}

	jclass crtKeyClass = (*env)->FindClass(env, "java/security/interfaces/RSAPrivateCrtKey");
	jclass bigIntegerClass = (*env)->FindClass(env, "java/math/BigInteger");
	jclass byteArrayClass = (*env)->FindClass(env, "[B");
	if (crtKeyClass == NULL || bigIntegerClass == NULL || byteArrayClass == NULL) {
		return NULL;
	}
	jmethodID toByteArray = (*env)->GetMethodID(env, bigIntegerClass, "toByteArray", "()[B");
	if (toByteArray == NULL) {
		return NULL;
	}

	jobjectArray parts = (*env)->NewObjectArray(env, 8, byteArrayClass, NULL);
	if (parts == NULL) {
		return NULL;
	}
	for (int i = 0; i < 8; i++) {
		jmethodID getter = (*env)->GetMethodID(env, crtKeyClass, PART_GETTERS[i], "()Ljava/math/BigInteger;");
		if (getter == NULL) {
			return NULL;
		}
		jobject value = (*env)->CallObjectMethod(env, privateKey, getter);
		if ((*env)->ExceptionCheck(env)) {
			return NULL;
		}
		jbyteArray bytes = unsignedBytes(env, value, toByteArray);
		if (bytes == NULL) {
			return NULL;
		}
		(*env)->SetObjectArrayElement(env, parts, i, bytes);
		(*env)->DeleteLocalRef(env, bytes);
		(*env)->DeleteLocalRef(env, value);
	}
	return parts;
}
