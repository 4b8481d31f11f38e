/*
 * Builds a fixed in-memory list of five map points, each with a name, coordinates, an id and
 * optional media links. net fills the shared list, and getData clears that list before calling
 * net. Only the fifth point gets video, picture, thumbnail and text URLs; the other four have
 * those fields set to null.
 */
package com.telsara.nanwang.utils;

import com.telsara.nanwang.bean.PointInfoMessages;

import java.util.ArrayList;

public class DataUtils {
    /**
     * Shared by net and getData; getData hands out this same instance, so callers see it cleared
     * and refilled on the next call.
     */
    ArrayList<PointInfoMessages> arrayList=new ArrayList<>();
    private ArrayList urls ;
    private ArrayList videoUrls;
    private ArrayList pointId;
    private ArrayList pointName;
    private ArrayList pointLng;
    private ArrayList pointLat;
    private ArrayList picUrls;
    /**
     * Appends without clearing, so calling net twice directly leaves ten entries with duplicated
     * ids.
     */
    public void net(){
        PointInfoMessages tongzi=new PointInfoMessages();
        PointInfoMessages jianshanzi=new PointInfoMessages();
        PointInfoMessages tucheng=new PointInfoMessages();
        PointInfoMessages memorial=new PointInfoMessages();
        PointInfoMessages qingmuke=new PointInfoMessages();
        tongzi.setPointName("桐子窝");
        jianshanzi.setPointName("尖山子");
        tucheng.setPointName("土城");
        memorial.setPointName("红军医院纪念馆");
        qingmuke.setPointName("青杠坡");
        qingmuke.setPicThumbnail("http://media.example/%E5%9B%BE%E7%89%872.png");
        // Latitudes and longitudes are decimal degrees, near 28.26 north and 106.0 east for every
        // point.
        tongzi.setLat(28.263427);
        jianshanzi.setLat(28.280033);
        tucheng.setLat(28.279254);
        memorial.setLat(28.265941);
        qingmuke.setLat(28.270728);
        tongzi.setLng(106.036813);
        jianshanzi.setLng(106.055713);
        tucheng.setLng(106.012038);
        memorial.setLng(106.047877);
        qingmuke.setLng(106.055228);
        // Ids are strings "1" to "5", in the same order the points are added below.
        tongzi.setId("1");
        jianshanzi.setId("2");
        tucheng.setId("3");
        memorial.setId("4");
        qingmuke.setId("5");
        urls=new ArrayList();
        urls.add("http://media.example/%E5%9B%BE%E7%89%872.png");
        urls.add("http://media.example/%E5%9B%BE%E7%89%873.png");
        urls.add("http://media.example/%E5%9B%BE%E7%89%874.png");
        urls.add("http://media.example/%E5%9B%BE%E7%89%875.png");
        urls.add("http://media.example/%E5%9B%BE%E7%89%876.png");
        // A null here marks a point that has no video.
        tongzi.setVideoUrls(null);
        jianshanzi.setVideoUrls(null);
        tucheng.setVideoUrls(null);
        memorial.setVideoUrls(null);
        qingmuke.setVideoUrls("http://media.example/%E9%9D%92%E6%9D%A0%E5%9D%A1%E6%88%98%E6%96%97_0708.mp4");
        tongzi.setVideoThumbnail(null);
        jianshanzi.setVideoThumbnail(null);
        tucheng.setVideoThumbnail(null);
        memorial.setVideoThumbnail(null);
        qingmuke.setVideoThumbnail("http://media.example/%E5%9B%BE%E7%89%872.png");

        tongzi.setPicUrls(null);
        jianshanzi.setPicUrls(null);
        tucheng.setPicUrls(null);
        memorial.setPicUrls(null);
        qingmuke.setPicUrls("http://media.example/%E5%9B%BE%E7%89%872.png");
        tongzi.setTextUrl(null);
        jianshanzi.setTextUrl(null);
        tucheng.setTextUrl(null);
        memorial.setTextUrl(null);
        qingmuke.setTextUrl("http://media.example/index.html");
        tongzi.setTextSummary("位于青杠坡战场的东面，是当年红三军团的防守主阵地和向永安寨发起攻击的出发处");
        jianshanzi.setTextSummary("红五军团从尖山子配合红三军团向青杠坡方向的营棚顶发起进攻");
        tucheng.setTextSummary("中革军委所在地");
        memorial.setTextSummary("红军医院纪念馆为当年永安寨旧址，川军指挥所所在地");
        qingmuke.setTextSummary("青杠坡战役中双方争夺主战场");
        // The insertion order fixes the list order, so index i holds the point with id i+1.
        arrayList.add(tongzi);
        arrayList.add(jianshanzi);
        arrayList.add(tucheng);
        arrayList.add(memorial);
        arrayList.add(qingmuke);

    }
    /**
     * Clears the list and calls net every time, so each call returns the same five entries.
     */
    public ArrayList getData(){
        arrayList.clear();
        net();
        return  arrayList;
    }
}
