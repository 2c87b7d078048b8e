package com.synefen.app.exceptions.negocio.webservice;

/**
 * Error de una llamada al servicio web: el mensaje se muestra al usuario y el
 * código es el errNum del servidor o uno de ServicioWSAppClient.CODIGO_*.
 */
public class WebServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	/** Código cuando la excepción no trae ninguno. */
	public static final int SIN_CODIGO = 0;

	private final Integer exceptionCode;

	public WebServiceException(String message) {
		this(message, null, null);
	}

	public WebServiceException(String message, Integer exceptionCode) {
		this(message, exceptionCode, null);
	}

	public WebServiceException(String message, Integer exceptionCode, Throwable cause) {
		super(message, cause);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode == null ? SIN_CODIGO : exceptionCode;
	}
}
