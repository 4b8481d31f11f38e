/*
 * Merges map markers into clusters in one greedy pass over the input list: each marker joins the
 * nearest existing group when that group's centre is within a radius in metres, and otherwise
 * starts a new group. The radius is worked out once per createCluster call from the map's current
 * zoom, so clusters must be rebuilt after the zoom changes. Results depend on input order, because
 * group centres come from the markers that joined first.
 */
package com.telsara.nanwang.baidu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.telsara.nanwang.R;
import com.telsara.nanwang.bean.PointsInfo;

import java.util.ArrayList;

/**
 * 点聚合：离某个聚合点不到 gridSize 像素（按当前缩放级别换算成米，且不超过 distance 米）的
 * marker 归入这个聚合点。只有一个点的保持原来的 MarkerOptions；多个点的换成 drawable_mark
 * 图标（地图页靠图标大小认出聚合点），上面写点数。
 */
public class Cluster {
    private Context mContext;
    private MapView mMapView;
    private Boolean isAverageCenter;
    private Integer mGridSize;
    private double mDistance;

    /**
     * isAverageCenter 为 true 时聚合点放在各点的平均位置，否则放在第一个点上。
     * 景点列表不参与计算，聚合只看 marker 的位置。
     */
    public Cluster(Context context, MapView mapView, Boolean isAverageCenter, Integer gridSize, double distance,
                   ArrayList<PointsInfo> pointsInfos) {
        this.mContext = context;
        this.mMapView = mapView;
        this.isAverageCenter = isAverageCenter;
        this.mGridSize = gridSize;
        this.mDistance = distance;
    }

    public ArrayList<MarkerOptions> createCluster(ArrayList<MarkerOptions> markers) {
        // 百度地图在级别 z 时一个像素为 2^(18-z) 米
        double gridMetres = Math.min(mGridSize * Math.pow(2, 18 - mMapView.getMap().getMapStatus().zoom), mDistance);
        ArrayList<Group> groups = new ArrayList<>();
        for (MarkerOptions marker : markers) {
            Group nearest = null;
            double nearestDistance = Double.MAX_VALUE;
            for (Group group : groups) {
                // Every group is scanned for each marker, so the cost grows with markers times
                // groups.
                double d = DistanceUtil.getDistance(group.center, marker.getPosition());
                if (d < nearestDistance) {
                    nearestDistance = d;
                    nearest = group;
                }
            }
            // The test uses the group centre as it stands now; with averaging the centre moves as
            // members join, so an earlier member can end up farther than the radius from it.
            if (nearest != null && nearestDistance <= gridMetres) {
                nearest.add(marker);
            } else {
                groups.add(new Group(marker));
            }
        }
        ArrayList<MarkerOptions> clusterMarkers = new ArrayList<>();
        for (Group group : groups) {
            if (group.markers.size() == 1) {
                clusterMarkers.add(group.markers.get(0));
            } else {
                // Inflated without a parent because the view is only drawn into a bitmap by
                // fromView and never attached.
                View mark = LayoutInflater.from(mContext).inflate(R.layout.drawable_mark, null);
                ((TextView) mark.findViewById(R.id.mark_count)).setText(String.valueOf(group.markers.size()));
                // The cluster marker carries only a position and an icon; the icons and other
                // options of its members are dropped.
                clusterMarkers.add(new MarkerOptions().position(group.center).icon(BitmapDescriptorFactory.fromView(mark)));
            }
        }
        return clusterMarkers;
    }

    private class Group {
        ArrayList<MarkerOptions> markers = new ArrayList<>();
        LatLng center;

        Group(MarkerOptions first) {
            markers.add(first);
            center = first.getPosition();
        }

        void add(MarkerOptions marker) {
            markers.add(marker);
            if (isAverageCenter) {
                double lat = 0, lng = 0;
                for (MarkerOptions m : markers) {
                    lat += m.getPosition().latitude;
                    lng += m.getPosition().longitude;
                }
                // Recomputed as the plain mean of all members on every add, e.g. (30, 120) and
                // (32, 122) give (31, 121).
                center = new LatLng(lat / markers.size(), lng / markers.size());
            }
        }
    }
}
