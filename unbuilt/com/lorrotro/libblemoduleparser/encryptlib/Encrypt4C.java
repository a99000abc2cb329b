/*
 * Implements AesCrypto by handing each call straight to a native function from a library that is
 * loaded when the class is initialized.
 */
package com.lorrotro.libblemoduleparser.encryptlib;

public class  Encrypt4C implements AesCrypto {
    public native byte[] AES_ECB_encrypt_byte_iv(byte[] dataByte, byte keyByte1,byte keyByte2,
                                                  byte keyByte3,byte[] ivByte);
    public native byte[] AES_CBC_decrypt_byte_sl(byte[] dataByte, byte[] keyByte);

    static{
        // Runs once, on class initialization; if the library cannot be found, loading throws and
        // the class cannot be used.
        System.loadLibrary("health_aes_lib");
    }

    @Override
    public byte[] encryptEcb(byte[] dataByte, byte keyByte1, byte keyByte2, byte keyByte3, byte[] ivByte) {
        return AES_ECB_encrypt_byte_iv(dataByte,keyByte1,keyByte2,keyByte3,ivByte);
    }

    @Override
    public byte[] decryptCbc(byte[] dataByte, byte[] keyByte) {
        return AES_CBC_decrypt_byte_sl(dataByte,keyByte);
    }
}
