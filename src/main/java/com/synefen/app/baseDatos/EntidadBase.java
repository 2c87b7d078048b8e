/*
 * Empty abstract base type with no members for subclasses to inherit.
 */
package com.synefen.app.baseDatos;

public abstract class EntidadBase {    
}
