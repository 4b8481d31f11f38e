/*
 * Pairs a GeoObj with a MeshComponent in one mutable holder. Both stay null until they are set.
 */
package com.telsara.nanwang.bean;

import geo.GeoObj;

import gl.scenegraph.MeshComponent;

public class GeoInfo {
    GeoObj C;
    MeshComponent meshComponent;
    public GeoObj getC() {
        return C;
    }
    public void setC(GeoObj c) {
        C = c;
    }
    public MeshComponent getMeshComponent() {
        return meshComponent;
    }
    public void setMeshComponent(MeshComponent meshComponent) {
        this.meshComponent = meshComponent;
    }
}
