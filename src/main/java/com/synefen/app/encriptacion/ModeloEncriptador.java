package com.synefen.app.encriptacion;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * Cifra y descifra el token de sesión que entrega el servidor
 * ("idSesion idUsuario clave [versionApp]"): AES/ECB/PKCS5Padding con la
 * clave compartida con el servidor, y el resultado en Base64 sin saltos de línea.
 */
public class ModeloEncriptador {

	private static final byte[] CLAVE = "Cl4v3S3s10nOT_16".getBytes(StandardCharsets.US_ASCII);
	private static final String ALGORITMO = "AES/ECB/PKCS5Padding";

	public String encriptar(String texto) {
		if (texto == null) {
			return null;
		}
		try {
			return Base64.encodeToString(cifrar(Cipher.ENCRYPT_MODE, texto.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public String desencriptar(String textoEncriptado) {
		if (textoEncriptado == null) {
			return null;
		}
		try {
			return new String(cifrar(Cipher.DECRYPT_MODE, Base64.decode(textoEncriptado, Base64.NO_WRAP)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] cifrar(int modo, byte[] datos) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(ALGORITMO);
		cipher.init(modo, new SecretKeySpec(CLAVE, "AES"));
		return cipher.doFinal(datos);
	}
}
