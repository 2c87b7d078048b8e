package com.synefen.app.encriptacion;

import java.nio.charset.StandardCharsets;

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
			Cipher cipher = Cipher.getInstance(ALGORITMO);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CLAVE, "AES"));
			return Base64.encodeToString(cipher.doFinal(texto.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	public String desencriptar(String textoEncriptado) {
		if (textoEncriptado == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(ALGORITMO);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(CLAVE, "AES"));
			return new String(cipher.doFinal(Base64.decode(textoEncriptado, Base64.NO_WRAP)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
