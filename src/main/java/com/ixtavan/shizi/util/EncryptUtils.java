/*
 * Encrypts and decrypts text with a cipher keyed from DES key material. The String overloads fill
 * a blank algorithm or charset with the class defaults and pass down to the byte overloads, which
 * build a SecretKey from a DESKeySpec and run a Cipher once. Encoding turns text into bytes by
 * charset, encrypts, and renders the result with PasswordUtil.toHex. Decoding runs the same path
 * backwards, so both sides need the same key, algorithm and charset.
 */
package com.ixtavan.shizi.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class EncryptUtils { 
    
    private static byte [] DEF_KEY = "".getBytes();
    private static String DEF_ALGORITHM = "DES";
    private static String DEF_CHARSET = "UTF-8";
    
    // 使用默认密钥，默认算法，默认编码生成一个DES加密
    public static String encodeWithDes(String data) throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException { 
        return encode(data, DEF_KEY, DEF_ALGORITHM, DEF_CHARSET); 
    }  
    
    // 使用字符串密钥，指定算法，指定编码生成一个加密
    public static String encode(String data, String key, String algorithm, String charset) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException { 
        // Blank data or a null key returns an empty string without touching the cipher; the
        // charset is settled here because it is needed to turn the key string into bytes.
        if (org.apache.commons.lang.StringUtils.isBlank(data) || key == null) return ""; 
        if (org.apache.commons.lang.StringUtils.isBlank(charset)) charset = DEF_CHARSET;
        return encode(data, key.getBytes(charset), algorithm, charset); 
    } 
    
    // 使用指定密钥，指定算法，指定编码生成出加密 
    public static String encode(String data, byte [] key, String algorithm, String charset) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException { 
        if (org.apache.commons.lang.StringUtils.isBlank(data) || key == null) return ""; 
        // The algorithm is defaulted only at this level, so a blank algorithm given to the
        // String-key overload is filled in here after the key has been converted.
        if (org.apache.commons.lang.StringUtils.isBlank(algorithm)) algorithm = DEF_ALGORITHM;
        if (org.apache.commons.lang.StringUtils.isBlank(charset)) charset = DEF_CHARSET;
        byte [] dataBytes = data.getBytes(charset); 
        byte [] result = encode(dataBytes, key, algorithm);
        // Cipher bytes can take any value, so they go through PasswordUtil.toHex; decode expects
        // exactly this form and reverses it with fromHex.
        return PasswordUtil.toHex(result);
    } 
    
    public static byte [] encode(byte [] datasource, byte [] key, String algorithm) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException { 
        SecureRandom random = new SecureRandom(); 
        
        // DESKeySpec reads the first 8 bytes of key and throws InvalidKeyException if fewer are
        // given; later bytes are ignored, so keys sharing their first 8 bytes encrypt alike.
        DESKeySpec desKey = new DESKeySpec(key); 
        
        // The key spec is always DES, but the factory and cipher are looked up by the algorithm
        // argument, so that name must accept a DESKeySpec.
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm); 
        SecretKey securekey = keyFactory.generateSecret(desKey); 
        
        // A bare name such as DES leaves mode and padding to the provider; with the standard
        // provider output is padded to a multiple of 8 bytes, so 5 bytes in give 8 out and 8 in
        // give 16.
        Cipher cipher = Cipher.getInstance(algorithm); 
        cipher.init(Cipher.ENCRYPT_MODE, securekey, random); 
        return cipher.doFinal(datasource); 
    } 
    
    public static String decodeWithDes(String data) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException { 
        return decode(data, DEF_KEY, DEF_ALGORITHM, DEF_CHARSET);
    } 
    
    public static String decode(String data, String key, String algorithm, String charset) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException { 
        if (org.apache.commons.lang.StringUtils.isBlank(data) || key == null) return ""; 
        if (org.apache.commons.lang.StringUtils.isBlank(charset)) charset = DEF_CHARSET;
        return decode(data, key.getBytes(charset), algorithm, charset);
    } 
    
    public static String decode(String data, byte [] key, String algorithm, String charset) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException, UnsupportedEncodingException { 
        if (org.apache.commons.lang.StringUtils.isBlank(data) || key == null) return ""; 
        if (org.apache.commons.lang.StringUtils.isBlank(algorithm)) algorithm = DEF_ALGORITHM;
        if (org.apache.commons.lang.StringUtils.isBlank(charset)) charset = DEF_CHARSET;
        byte [] dataBytes =  PasswordUtil.fromHex(data);
        byte [] result = decode(dataBytes, key, algorithm);
        // The charset must match the one used to encode, or the recovered bytes read as different
        // characters.
        return new String(result, charset);
    } 
    
    public static byte [] decode(byte [] data, byte [] key, String algorithm) throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException { 
        SecureRandom random = new SecureRandom(); 
        
        DESKeySpec desKey = new DESKeySpec(key); 
        
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm); 
        SecretKey securekey = keyFactory.generateSecret(desKey); 
        
        Cipher cipher = Cipher.getInstance(algorithm); 
        // With a different key or algorithm than at encryption, or altered bytes, doFinal usually
        // throws BadPaddingException because the final padding check fails.
        cipher.init(Cipher.DECRYPT_MODE, securekey, random); 
        
        return cipher.doFinal(data); 
    } 

    public static void main(String[] args) throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        String data = "";
        
        String encode1 =encodeWithDes(data);
        System.out.println(encode1);
        System.out.println(decodeWithDes(encode1));
    } 

}
