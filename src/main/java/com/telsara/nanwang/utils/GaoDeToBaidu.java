/*
 * Converts a longitude and latitude pair from one map coordinate system to another with a
 * closed-form formula.
 */
package com.telsara.nanwang.utils;

public class GaoDeToBaidu {

    /**
     * 将高德地图转为百度坐标
     */
    public double[] gaoDeToBaidu(double gd_lon, double gd_lat) {
        // Treats the coordinates as polar radius z and angle theta and perturbs each with a small
        // sine or cosine term before adding fixed offsets.
        double z = Math.sqrt(gd_lon * gd_lon + gd_lat * gd_lat) + 0.00002 * Math.sin(gd_lat * (3.14159265358979324 * 3000.0 / 180.0));
        double theta = Math.atan2(gd_lat, gd_lon) + 0.000003 * Math.cos(gd_lon * (3.14159265358979324 * 3000.0 / 180.0));
        double[] bd = new double[2];
        bd[0] = z * Math.cos(theta) + 0.0065;
        // The result holds longitude at index 0 and latitude at index 1.
        bd[1] = z * Math.sin(theta) + 0.006;
        return bd;
    }

}
