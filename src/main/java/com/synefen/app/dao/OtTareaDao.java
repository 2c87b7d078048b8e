/*
 * Describes one task of an Ot: column-name keys, the two values for its realizada flag, and getter
 * and setter pairs for name, elemento, normativa, reading limits, orden, observaciones and an
 * attached OtTareaRealizacion.
 */
package com.synefen.app.dao;

import com.synefen.app.objetos.OtTareaRealizacion;

public interface OtTareaDao  extends EntidadBaseDao
{

    /**
     * getRealizada returns a String and these are its two named values; compare with equals, since
     * == tests String identity.
     */
    public static final String VALOR_REALIZADA = "S";
    public static final String VALOR_NO_REALIZADA = "N";

    /**
     * Three keys are lowercase and the rest uppercase, and String comparison is case-sensitive, so
     * each key matches only its exact spelling.
     */
    public static final String ID_OT_TAREA_REALIZACION = "id_ot_tarea_realizacion";
    public static final String OBSERVACIONES = "observaciones";
    public static final String REALIZADA = "realizada";
    public static final String ID_OT = "ID_OT";
    public static final String ID_TAREA = "ID_TAREA";
    public static final String ORDEN = "ORDEN";
    public static final String NOMBRE = "NOMBRE";
    public static final String ELEMENTO = "ELEMENTO";
    public static final String NORMATIVA = "NORMATIVA";
    public static final String REQUIERE_LECTURA = "REQUIERE_LECTURA";
    public static final String VALOR_LECTURA = "VALOR_LECTURA";
    public static final String MINIMO = "MINIMO";
    public static final String MAXIMO = "MAXIMO";
    public static final String UNIDAD_MEDIDA = "UNIDAD_MEDIDA";

  public Long getId();
  public void setId(Long id);

  public Long getIdOt();
  public void setIdOt(Long idOt);

  public String getNombre();
  public void setNombre(String nombre);

  public String getElemento();
  public void setElemento(String elemento);

  public String getNormativa();
  public void setNormativa(String normativa);

  /**
   * requiereLectura is a String, while the reading, minimum and maximum are boxed Doubles that can
   * each be null.
   */
  public String getRequiereLectura();
  public void setRequiereLectura(String requiereLectura);

  public Double getValorLectura();
  public void setValorLectura(Double valorLectura);

  public Double getMinimo();
  public void setMinimo(Double minimo);

  public Double getMaximo();
  public void setMaximo(Double maximo);

  public String getUnidadMedida();
  public void setUnidadMedida(String unidadMedida);

  public String getRealizada();
  public void setRealizada(String realizada);

  public String getObservaciones();
  public void setObservaciones(String observaciones);

  /**
   * orden is a boxed Integer; unboxing a null into an int throws NullPointerException.
   */
  public Integer getOrden();
  public void setOrden(Integer orden);

  public OtTareaRealizacion getOtTareaRealizacion();
  public void setOtTareaRealizacion(OtTareaRealizacion otTareaRealizacion);
}
