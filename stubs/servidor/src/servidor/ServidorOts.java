// Sustituto del servidor de órdenes de trabajo (el servicio SOAP "<url>/services/ServicioWSApp"
// con el que la app inicia sesión e intercambia OTs). Hace el trabajo real a partir de su fichero de
// datos (stubs/servidor/datos.xml); su estado vive en memoria mientras se ejecuta.
// Arranque: java stubs/servidor/src/servidor/ServidorOts.java <puerto> stubs/servidor/datos.xml [versionFama]
package servidor;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class ServidorOts {

	public static final String VERSION_FAMA_POR_DEFECTO = "12.0.01.01.13";

	private static final String RUTA_SERVICIO = "/services/ServicioWSApp";
	private static final String NS_SERVICIO = "http://xfire.codehaus.org/FamaService";
	private static final String NS_TIPOS = "http://app.interfaces.webservice.example";
	private static final String NS_CAMPOS = "http://app.interfaces.webservice.synefen.com";
	private static final String FORMATO_FECHA = "dd/MM/yyyy HH:mm:ss";

	/** Clave AES compartida con com.synefen.app.encriptacion.ModeloEncriptador. */
	private static final byte[] CLAVE_TOKEN = "Cl4v3S3s10nOT_16".getBytes(StandardCharsets.US_ASCII);

	private static final List<String> OPERACIONES = Arrays.asList("inicioSesion", "obtenerOtMovimientos",
			"obtenerOtTareaRealizacion", "subirOt", "bloquearOt", "desbloquearOt", "bajarFichero");
	private static final String[] CAMPOS_TRAZA = { "idOt", "idUsuario", "idTrazaTipo", "idEstadoOt",
			"fechaMovimiento", "fechaEfecto", "subtipo", "observaciones" };
	/** Campos de la OT que se toman de una subida. */
	private static final String[] CAMPOS_OT_SUBIDA = { "idEstadoOt", "comentariosTecnico", "fechaInicioReal",
			"fechaFinReal", "xFin", "yFin", "tiempoReal", "observaciones", "espacioNombre" };
	private static final String[] CAMPOS_REALIZACION = { "id", "nombre", "referencia", "descripcion" };
	private static final String[] CAMPOS_TAREA = { "id", "idOt", "unidadMedida", "nombre", "valorLectura", "maximo",
			"minimo", "normativa", "elemento", "requiereLectura", "realizada", "orden", "observaciones" };

	private static class Usuario {
		long id;
		String login, password, nombre, siglas;
		Set<Long> grupos = new LinkedHashSet<Long>();
		List<String> acciones = new ArrayList<String>();
		List<String> reglas = new ArrayList<String>();
	}

	private static class Sesion {
		long id, idUsuario;
		String clave, dispositivo;
		TimeZone zona = TimeZone.getDefault();
	}

	private static class Ot {
		Map<String, String> campos = new LinkedHashMap<String, String>();
		List<Map<String, String>> trazas = new ArrayList<Map<String, String>>();
		List<Map<String, String>> tareas = new ArrayList<Map<String, String>>();
		List<Map<String, String>> ficheros = new ArrayList<Map<String, String>>();
	}

	/** Respuesta de negocio con un código de error (errNum o codigoRespuesta). */
	private static class ErrorNegocio extends Exception {
		private static final long serialVersionUID = 1L;
		final int codigo;

		ErrorNegocio(int codigo, String mensaje) {
			super(mensaje);
			this.codigo = codigo;
		}
	}

	private final Map<String, Usuario> usuariosPorLogin = new LinkedHashMap<String, Usuario>();
	private final Map<Long, Usuario> usuarios = new LinkedHashMap<Long, Usuario>();
	private final List<Map<String, String>> realizaciones = new ArrayList<Map<String, String>>();
	private final Map<Long, Ot> ots = new TreeMap<Long, Ot>();
	private final Map<Long, byte[]> binarios = new HashMap<Long, byte[]>();
	private final Map<Long, Sesion> sesiones = new HashMap<Long, Sesion>();
	private long siguienteSesion = 1, siguienteTraza = 1, siguienteFichero = 1;
	private String versionFama = VERSION_FAMA_POR_DEFECTO;
	private HttpServer http;

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("Uso: java stubs/servidor/src/servidor/ServidorOts.java <puerto> <datos.xml> [versionFama]");
			System.exit(2);
		}
		ServidorOts servidor = iniciar(Integer.parseInt(args[0]), new File(args[1]));
		if (args.length > 2) servidor.setVersionFama(args[2]);
		System.out.println("Servidor de OTs en http://127.0.0.1:" + servidor.getPuerto() + "/<base>" + RUTA_SERVICIO
				+ " (versionFama " + servidor.versionFama + ")");
	}

	/** Carga los datos y escucha en 127.0.0.1; el puerto 0 toma uno libre. */
	public static ServidorOts iniciar(int puerto, File datos) throws Exception {
		final ServidorOts servidor = new ServidorOts();
		servidor.cargar(datos);
		servidor.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		servidor.http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange intercambio) throws IOException {
				servidor.atender(intercambio);
			}
		});
		servidor.http.start();
		return servidor;
	}

	public int getPuerto() {
		return http.getAddress().getPort();
	}

	public void parar() {
		http.stop(0);
	}

	public synchronized void setVersionFama(String versionFama) {
		this.versionFama = versionFama;
	}

	/** Copia de los campos actuales de una OT (null si no existe). */
	public synchronized Map<String, String> obtenerOt(long idOt) {
		Ot ot = ots.get(idOt);
		return ot == null ? null : new LinkedHashMap<String, String>(ot.campos);
	}

	/** Copia de las "trazas", "tareas" o "ficheros" actuales de una OT. */
	public synchronized List<Map<String, String>> obtenerLista(long idOt, String lista) {
		Ot ot = ots.get(idOt);
		List<Map<String, String>> resultado = new ArrayList<Map<String, String>>();
		if (ot != null) {
			List<Map<String, String>> origen = "trazas".equals(lista) ? ot.trazas : "tareas".equals(lista) ? ot.tareas : ot.ficheros;
			for (Map<String, String> m : origen) resultado.add(new LinkedHashMap<String, String>(m));
		}
		return resultado;
	}

	/** Contenido guardado de un fichero (null si no existe). */
	public synchronized byte[] obtenerBinario(long idFichero) {
		return binarios.get(idFichero);
	}

	/*--------------------------------------------------------------------------*
	 * Carga de datos.                                                           *
	 *--------------------------------------------------------------------------*/

	private void cargar(File datos) throws Exception {
		Element raiz = leerXml(new FileInputStream(datos)).getDocumentElement();
		long maxBloqueo = 0;
		for (Element e : hijos(raiz)) {
			String nombre = e.getLocalName();
			if ("versionFama".equals(nombre)) {
				versionFama = texto(e);
			} else if ("usuario".equals(nombre)) {
				Usuario u = new Usuario();
				u.id = Long.parseLong(texto(e, "id"));
				u.login = texto(e, "login");
				u.password = texto(e, "password");
				u.nombre = texto(e, "nombre");
				u.siglas = texto(e, "siglas");
				for (Element h : hijos(e)) {
					if ("grupo".equals(h.getLocalName())) u.grupos.add(Long.valueOf(texto(h)));
					if ("accion".equals(h.getLocalName())) u.acciones.add(texto(h));
					if ("regla".equals(h.getLocalName())) u.reglas.add(texto(h));
				}
				usuarios.put(u.id, u);
				usuariosPorLogin.put(u.login, u);
			} else if ("realizacion".equals(nombre)) {
				realizaciones.add(leerCampos(e));
			} else if ("ot".equals(nombre)) {
				Ot ot = new Ot();
				for (Element h : hijos(e)) {
					if ("traza".equals(h.getLocalName())) ot.trazas.add(leerCampos(h));
					else if ("tarea".equals(h.getLocalName())) ot.tareas.add(leerCampos(h));
					else if ("fichero".equals(h.getLocalName())) ot.ficheros.add(leerCampos(h));
					else poner(ot.campos, h.getLocalName(), texto(h));
				}
				String idOt = ot.campos.get("idOt");
				for (Map<String, String> t : ot.trazas) {
					t.put("idOt", idOt);
					siguienteTraza = Math.max(siguienteTraza, Long.parseLong(t.get("idWeb")) + 1);
				}
				for (Map<String, String> t : ot.tareas) {
					t.put("idOt", idOt);
					if (!t.containsKey("realizada")) t.put("realizada", "N");
				}
				for (Map<String, String> f : ot.ficheros) {
					f.put("idOt", idOt);
					long idFichero = Long.parseLong(f.get("idFichero"));
					String binario = f.remove("binario");
					binarios.put(idFichero, binario == null ? new byte[0] : Base64.getMimeDecoder().decode(binario));
					siguienteFichero = Math.max(siguienteFichero, idFichero + 1);
				}
				if (ot.campos.containsKey("appSesionBloq")) maxBloqueo = Math.max(maxBloqueo, Long.parseLong(ot.campos.get("appSesionBloq")));
				ots.put(Long.valueOf(idOt), ot);
			}
		}
		// Las sesiones nuevas nunca coinciden con los bloqueos sembrados.
		siguienteSesion = maxBloqueo + 1;
	}

	private static Map<String, String> leerCampos(Element e) {
		Map<String, String> campos = new LinkedHashMap<String, String>();
		for (Element h : hijos(e)) poner(campos, h.getLocalName(), texto(h));
		return campos;
	}

	/*--------------------------------------------------------------------------*
	 * Transporte.                                                               *
	 *--------------------------------------------------------------------------*/

	private void atender(HttpExchange intercambio) throws IOException {
		int estado = 200;
		String respuesta;
		try {
			if (!"POST".equals(intercambio.getRequestMethod()) || !intercambio.getRequestURI().getPath().endsWith(RUTA_SERVICIO)) {
				intercambio.sendResponseHeaders(404, -1);
				intercambio.close();
				return;
			}
			Element cuerpo = null;
			for (Element e : hijos(leerXml(intercambio.getRequestBody()).getDocumentElement())) {
				if ("Body".equals(e.getLocalName())) cuerpo = e;
			}
			Element operacion = cuerpo == null || hijos(cuerpo).isEmpty() ? null : hijos(cuerpo).get(0);
			if (operacion == null) throw new IllegalArgumentException("Petición SOAP sin operación");
			synchronized (this) {
				respuesta = despachar(operacion);
			}
		} catch (Exception e) {
			System.err.println("Petición rechazada: " + e);
			estado = 500;
			respuesta = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(String.valueOf(e.getMessage()))
					+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		}
		byte[] bytes = respuesta.getBytes(StandardCharsets.UTF_8);
		intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		intercambio.sendResponseHeaders(estado, bytes.length);
		OutputStream salida = intercambio.getResponseBody();
		salida.write(bytes);
		salida.close();
	}

	private String despachar(Element op) throws Exception {
		String metodo = op.getLocalName();
		boolean catalogo = "obtenerOtTareaRealizacion".equals(metodo);
		if (!OPERACIONES.contains(metodo)) throw new IllegalArgumentException("Operación desconocida: " + metodo);
		StringBuilder out = new StringBuilder();
		try {
			if ("inicioSesion".equals(metodo)) {
				inicioSesion(op, out);
			} else {
				Sesion sesion = validarSesion(op);
				if (sesion == null) throw new ErrorNegocio(-1, "Sesión no válida");
				Usuario usuario = usuarios.get(sesion.idUsuario);
				if (catalogo) obtenerOtTareaRealizacion(out);
				else if ("obtenerOtMovimientos".equals(metodo)) obtenerOtMovimientos(op, sesion, usuario, out);
				else if ("subirOt".equals(metodo)) subirOt(op, sesion, usuario, out);
				else if ("bloquearOt".equals(metodo)) bloquearOt(op, sesion, usuario, out, true);
				else if ("desbloquearOt".equals(metodo)) bloquearOt(op, sesion, usuario, out, false);
				else bajarFichero(op, out);
			}
		} catch (ErrorNegocio e) {
			out.setLength(0);
			campo(out, catalogo ? "codigoRespuesta" : "errNum", String.valueOf(e.codigo));
			campo(out, catalogo ? "mensajeRespuesta" : "errMsg", e.getMessage());
		} catch (NumberFormatException e) {
			out.setLength(0);
			campo(out, catalogo ? "codigoRespuesta" : "errNum", "-5");
			campo(out, catalogo ? "mensajeRespuesta" : "errMsg", "Solicitud incorrecta");
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ "<ns1:" + metodo + "Response xmlns:ns1=\"" + NS_SERVICIO + "\"><ns1:out xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xmlns:ex=\"" + NS_TIPOS + "\" xmlns:sy=\"" + NS_CAMPOS + "\">" + out + "</ns1:out></ns1:" + metodo
				+ "Response></soap:Body></soap:Envelope>";
	}

	/*--------------------------------------------------------------------------*
	 * Operaciones.                                                              *
	 *--------------------------------------------------------------------------*/

	private void inicioSesion(Element op, StringBuilder out) {
		Usuario u = usuariosPorLogin.get(texto(op, "in0"));
		if (u == null || u.password == null || !u.password.equals(texto(op, "in1"))) {
			campo(out, "errMsg", "Usuario o contraseña incorrectos");
			return;
		}
		// Mismo usuario y dispositivo: misma sesión, para que sus bloqueos sigan siendo suyos.
		String dispositivo = texto(op, "in4");
		Sesion sesion = null;
		for (Sesion s : sesiones.values()) {
			if (s.idUsuario == u.id && dispositivo != null && dispositivo.equals(s.dispositivo)) sesion = s;
		}
		if (sesion == null) {
			sesion = new Sesion();
			sesion.id = siguienteSesion++;
			sesion.idUsuario = u.id;
			sesion.clave = UUID.randomUUID().toString().replace("-", "");
			sesion.dispositivo = dispositivo;
			sesiones.put(sesion.id, sesion);
		}
		if (texto(op, "in11") != null) sesion.zona = TimeZone.getTimeZone(texto(op, "in11"));
		campo(out, "idSesion", encriptar(sesion.id + " " + u.id + " " + sesion.clave));
		campo(out, "versionFama", versionFama);
		lista(out, "acciones", u.acciones);
		lista(out, "reglas", u.reglas);
	}

	private Sesion validarSesion(Element op) {
		String in0 = texto(op, "in0");
		String claro = desencriptar(texto(op, "in1"));
		Sesion s;
		try {
			s = in0 == null ? null : sesiones.get(Long.valueOf(in0));
		} catch (NumberFormatException e) {
			return null;
		}
		if (s == null || claro == null) return null;
		// [0] idSesion, [1] idUsuario, [2] clave, [3] versión de la app (añadida por la app, no se comprueba).
		String[] partes = claro.split(" ");
		return partes.length >= 3 && partes[0].equals(in0) && partes[1].equals(String.valueOf(s.idUsuario))
				&& partes[2].equals(s.clave) ? s : null;
	}

	private void obtenerOtTareaRealizacion(StringBuilder out) {
		campo(out, "codigoRespuesta", "0");
		campo(out, "mensajeRespuesta", "OK");
		out.append("<resultado>");
		for (Map<String, String> r : realizaciones) {
			// Único sitio tipado: la app lo lee como OtTareaRealizacionEnviable.
			out.append("<item xsi:type=\"ex:OtTareaRealizacionEnviable\">");
			for (String nombre : CAMPOS_REALIZACION) {
				if (r.get(nombre) != null) out.append("<sy:").append(nombre).append('>').append(esc(r.get(nombre))).append("</sy:").append(nombre).append('>');
			}
			out.append("</item>");
		}
		out.append("</resultado>");
	}

	private void obtenerOtMovimientos(Element op, Sesion sesion, Usuario u, StringBuilder out) {
		StringBuilder listaOts = new StringBuilder();
		String in3 = texto(op, "in3");
		if (in3 != null) {
			Ot ot = ots.get(Long.valueOf(in3));
			if (ot != null && visible(ot, u)) escribirAlta(listaOts, ot);
			else escribirBaja(listaOts, in3);
		} else {
			for (Ot ot : ots.values()) {
				if (visible(ot, u)) escribirAlta(listaOts, ot);
			}
			// Las OTs del dispositivo que el usuario ya no puede ver se quitan.
			for (Element id : elementos(hijo(op, "in5"))) {
				Ot ot = ots.get(Long.valueOf(texto(id)));
				if (ot == null || !visible(ot, u)) escribirBaja(listaOts, texto(id));
			}
		}
		SimpleDateFormat formato = new SimpleDateFormat(FORMATO_FECHA);
		formato.setTimeZone(sesion.zona);
		campo(out, "errNum", "0");
		campo(out, "errMsg", "OK");
		campo(out, "fechaSinc", formato.format(new Date()));
		out.append("<listaOts>").append(listaOts).append("</listaOts><listaUsuarios>");
		for (Usuario usuario : usuarios.values()) {
			out.append("<usuario>");
			campo(out, "id", String.valueOf(usuario.id));
			campo(out, "nombre", usuario.nombre);
			campo(out, "siglas", usuario.siglas);
			out.append("</usuario>");
		}
		out.append("</listaUsuarios>");
	}

	private void escribirAlta(StringBuilder sb, Ot ot) {
		sb.append("<ot>");
		campo(sb, "tipoMovimiento", "ALTA");
		for (Map.Entry<String, String> c : ot.campos.entrySet()) campo(sb, c.getKey(), c.getValue());
		sb.append("<trazas>");
		for (Map<String, String> t : ot.trazas) {
			sb.append("<traza>");
			campo(sb, "idWeb", t.get("idWeb"));
			for (String nombre : CAMPOS_TRAZA) campo(sb, nombre, t.get(nombre));
			sb.append("</traza>");
		}
		sb.append("</trazas><tareas>");
		for (Map<String, String> t : ot.tareas) {
			sb.append("<tarea>");
			for (String nombre : CAMPOS_TAREA) campo(sb, nombre, t.get(nombre));
			Map<String, String> r = buscar(realizaciones, "id", t.get("idOtTareaRealizacion"));
			if (r != null) {
				// Sin tipo: la app lo lee como SoapObject.
				sb.append("<otTareaRealizacionEnviable>");
				for (String nombre : CAMPOS_REALIZACION) campo(sb, nombre, r.get(nombre));
				sb.append("</otTareaRealizacionEnviable>");
			}
			sb.append("</tarea>");
		}
		sb.append("</tareas><ficheros>");
		for (Map<String, String> f : ot.ficheros) {
			sb.append("<fichero>");
			campo(sb, "idFichero", f.get("idFichero"));
			campo(sb, "idOt", f.get("idOt"));
			campo(sb, "descripcion", f.get("descripcion"));
			campo(sb, "comentarios", f.get("nombre"));
			sb.append("</fichero>");
		}
		sb.append("</ficheros></ot>");
	}

	private static void escribirBaja(StringBuilder sb, String idOt) {
		sb.append("<ot>");
		campo(sb, "tipoMovimiento", "BAJA");
		campo(sb, "idOt", idOt);
		sb.append("</ot>");
	}

	private void subirOt(Element op, Sesion sesion, Usuario u, StringBuilder out) throws ErrorNegocio {
		Element enviada = hijo(op, "in2");
		String idOt = enviada == null ? null : texto(enviada, "idOt");
		Ot ot = idOt == null ? null : ots.get(Long.valueOf(idOt));
		if (ot == null || !visible(ot, u)) throw new ErrorNegocio(-5, "OT no encontrada");
		if (bloqueadaPorOtra(ot, sesion)) throw new ErrorNegocio(-10, "OT bloqueada por otro usuario");
		for (String nombre : CAMPOS_OT_SUBIDA) {
			if (hijo(enviada, nombre) != null) poner(ot.campos, nombre, texto(enviada, nombre));
		}

		StringBuilder trazas = new StringBuilder();
		for (Element t : elementos(hijo(enviada, "trazas"))) {
			String idWeb = texto(t, "idWeb");
			if (idWeb == null || "0".equals(idWeb)) {
				idWeb = String.valueOf(siguienteTraza++);
				Map<String, String> nueva = new LinkedHashMap<String, String>();
				nueva.put("idWeb", idWeb);
				for (String nombre : CAMPOS_TRAZA) poner(nueva, nombre, texto(t, nombre));
				nueva.put("idOt", idOt);
				ot.trazas.add(nueva);
			}
			// La app sobrescribe su fila con lo devuelto: se devuelve todo tal cual llegó.
			trazas.append("<traza>");
			campo(trazas, "idApp", texto(t, "idApp"));
			campo(trazas, "idWeb", idWeb);
			for (String nombre : CAMPOS_TRAZA) campo(trazas, nombre, texto(t, nombre));
			trazas.append("</traza>");
		}

		for (Element t : elementos(hijo(enviada, "tareas"))) {
			Map<String, String> tarea = buscar(ot.tareas, "id", texto(t, "id"));
			if (tarea == null) continue;
			if (hijo(t, "valorLectura") != null) poner(tarea, "valorLectura", texto(t, "valorLectura"));
			// Solo el cliente V_12_0 manda realizada, observaciones y realización.
			if (texto(t, "realizada") != null) {
				tarea.put("realizada", texto(t, "realizada"));
				poner(tarea, "observaciones", texto(t, "observaciones"));
				Element r = hijo(t, "otTareaRealizacionEnviable");
				poner(tarea, "idOtTareaRealizacion", r == null ? null : texto(r, "id"));
			}
		}

		StringBuilder archivos = new StringBuilder();
		for (Element f : elementos(hijo(enviada, "ficheros"))) {
			String idFichero = texto(f, "idFichero");
			Map<String, String> fichero;
			if (idFichero == null || "0".equals(idFichero)) {
				// Un reenvío del mismo nombre reutiliza el fichero ya creado.
				fichero = buscar(ot.ficheros, "nombre", texto(f, "comentarios"));
				if (fichero == null || texto(f, "comentarios") == null) {
					fichero = new LinkedHashMap<String, String>();
					fichero.put("idFichero", String.valueOf(siguienteFichero++));
					fichero.put("idOt", idOt);
					poner(fichero, "nombre", texto(f, "comentarios"));
					ot.ficheros.add(fichero);
				}
				poner(fichero, "descripcion", texto(f, "descripcion"));
				String binario = texto(f, "binario");
				binarios.put(Long.valueOf(fichero.get("idFichero")), binario == null ? new byte[0] : Base64.getMimeDecoder().decode(binario));
			} else {
				fichero = buscar(ot.ficheros, "idFichero", idFichero);
				if (fichero != null && hijo(f, "descripcion") != null) poner(fichero, "descripcion", texto(f, "descripcion"));
			}
			archivos.append("<archivo>");
			campo(archivos, "idApp", texto(f, "idApp"));
			campo(archivos, "idFichero", fichero != null ? fichero.get("idFichero") : idFichero);
			campo(archivos, "idOt", idOt);
			campo(archivos, "descripcion", texto(f, "descripcion"));
			archivos.append("</archivo>");
		}

		campo(out, "errNum", "0");
		campo(out, "errMsg", "OK");
		out.append("<trazasOtEnviable>").append(trazas).append("</trazasOtEnviable>");
		out.append("<archivosOtEnviable>").append(archivos).append("</archivosOtEnviable>");
	}

	private void bloquearOt(Element op, Sesion sesion, Usuario u, StringBuilder out, boolean bloquear) throws ErrorNegocio {
		String idOt = texto(op, "in2");
		Ot ot = idOt == null ? null : ots.get(Long.valueOf(idOt));
		if (ot == null || !visible(ot, u)) throw new ErrorNegocio(-5, "OT no encontrada");
		if (bloqueadaPorOtra(ot, sesion)) throw new ErrorNegocio(-10, "OT bloqueada por otro usuario");
		if (bloquear) {
			ot.campos.put("appSesionBloq", String.valueOf(sesion.id));
			String operario = ot.campos.get("idUsuarioOperario");
			if (operario == null || operario.equals(String.valueOf(u.id))) {
				ot.campos.put("idUsuarioOperario", String.valueOf(u.id));
				ot.campos.put("idOperario", String.valueOf(u.id));
				ot.campos.put("operario", u.nombre);
			}
		} else {
			ot.campos.remove("appSesionBloq");
		}
		campo(out, "errNum", "0");
		campo(out, "errMsg", "OK");
	}

	private void bajarFichero(Element op, StringBuilder out) throws ErrorNegocio {
		String id = texto(op, "in2");
		byte[] binario = id == null ? null : binarios.get(Long.valueOf(id));
		if (binario == null) throw new ErrorNegocio(-5, "Fichero no encontrado");
		campo(out, "errNum", "0");
		campo(out, "errMsg", "OK");
		campo(out, "binary", Base64.getEncoder().encodeToString(binario));
	}

	/*--------------------------------------------------------------------------*
	 * Reglas y utilidades.                                                      *
	 *--------------------------------------------------------------------------*/

	/** Asignada al usuario o a uno de sus grupos de técnicos. */
	private static boolean visible(Ot ot, Usuario u) {
		String grupo = ot.campos.get("idGrupoTecnicos");
		return String.valueOf(u.id).equals(ot.campos.get("idUsuarioOperario"))
				|| (grupo != null && u.grupos.contains(Long.valueOf(grupo)));
	}

	private static boolean bloqueadaPorOtra(Ot ot, Sesion sesion) {
		String bloqueo = ot.campos.get("appSesionBloq");
		return bloqueo != null && !bloqueo.equals(String.valueOf(sesion.id));
	}

	private static Map<String, String> buscar(List<Map<String, String>> lista, String clave, String valor) {
		if (valor == null) return null;
		for (Map<String, String> m : lista) {
			if (valor.equals(m.get(clave))) return m;
		}
		return null;
	}

	private static void poner(Map<String, String> campos, String nombre, String valor) {
		if (valor == null) campos.remove(nombre);
		else campos.put(nombre, valor);
	}

	private static String encriptar(String texto) {
		try {
			return Base64.getEncoder().encodeToString(cifrar(Cipher.ENCRYPT_MODE, texto.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String desencriptar(String token) {
		if (token == null) return null;
		try {
			return new String(cifrar(Cipher.DECRYPT_MODE, Base64.getMimeDecoder().decode(token)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] cifrar(int modo, byte[] datos) throws Exception {
		Cipher cifrador = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cifrador.init(modo, new SecretKeySpec(CLAVE_TOKEN, "AES"));
		return cifrador.doFinal(datos);
	}

	private static Document leerXml(InputStream entrada) throws Exception {
		DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
		fabrica.setNamespaceAware(true);
		fabrica.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		try {
			return fabrica.newDocumentBuilder().parse(new ByteArrayInputStream(entrada.readAllBytes()));
		} finally {
			entrada.close();
		}
	}

	private static List<Element> hijos(Element e) {
		List<Element> lista = new ArrayList<Element>();
		if (e == null) return lista;
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) lista.add((Element) n);
		}
		return lista;
	}

	private static Element hijo(Element e, String nombre) {
		for (Element h : hijos(e)) {
			if (nombre.equals(h.getLocalName())) return h;
		}
		return null;
	}

	/** Elementos no nulos de una lista (ObjectList u otro nombre). */
	private static List<Element> elementos(Element lista) {
		List<Element> resultado = new ArrayList<Element>();
		for (Element h : hijos(lista)) {
			if (!esNulo(h)) resultado.add(h);
		}
		return resultado;
	}

	/** i:null="true" o xsi:nil="true", sea cual sea el espacio de nombres del prefijo. */
	private static boolean esNulo(Element e) {
		NamedNodeMap atributos = e.getAttributes();
		for (int i = 0; i < atributos.getLength(); i++) {
			Node a = atributos.item(i);
			String nombre = a.getLocalName() != null ? a.getLocalName() : a.getNodeName();
			if (("null".equals(nombre) || "nil".equals(nombre)) && "true".equals(a.getNodeValue())) return true;
		}
		return false;
	}

	/** Texto recortado; null si el elemento falta, es nulo o está vacío. */
	private static String texto(Element e) {
		if (e == null || esNulo(e)) return null;
		String t = e.getTextContent().trim();
		return t.isEmpty() ? null : t;
	}

	private static String texto(Element e, String nombre) {
		return texto(hijo(e, nombre));
	}

	private static void campo(StringBuilder sb, String nombre, String valor) {
		if (valor != null) sb.append('<').append(nombre).append('>').append(esc(valor)).append("</").append(nombre).append('>');
	}

	private static void lista(StringBuilder sb, String nombre, List<String> valores) {
		sb.append('<').append(nombre).append('>');
		for (String v : valores) campo(sb, "string", v);
		sb.append("</").append(nombre).append('>');
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
