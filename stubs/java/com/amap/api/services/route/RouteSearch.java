/*
 * Only drive routing is offered here; the library's RouteSearch also calculates bus, walk and ride
 * routes, whose callbacks this listener still declares.
 */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the RouteSearch of AMap's search (web-services) client com.amap.api.services
 * (not served; the real one asks AMap's servers). A drive route query answers on the main looper
 * with code 1000 and one DrivePath whose steps run straight from the start through each passed-by
 * point to the end. A query without its start or end answers 1901 (invalid parameter) and no result.
 */
public class RouteSearch {
    private OnRouteSearchListener listener;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private LatLonPoint from;
        private LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class DriveRouteQuery {
        private FromAndTo fromAndTo;
        private List<LatLonPoint> passedByPoints;

        /**
         * Mode, avoid polygons and avoided road are dropped, while the library's query keeps them
         * for the server to route by.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public List<LatLonPoint> getPassedByPoints() {
            return passedByPoints;
        }
    }

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        final OnRouteSearchListener l = listener;
        if (query.getFromAndTo().getFrom() == null || query.getFromAndTo().getTo() == null) {
            StubPlaces.answer(new Runnable() {
                @Override
                public void run() {
                    if (l != null) {
                        l.onDriveRouteSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    }
                }
            });
            return;
        }
        // the caller's list may change before the answer runs: take the points now
        final List<LatLonPoint> points = new ArrayList<LatLonPoint>();
        points.add(query.getFromAndTo().getFrom());
        if (query.getPassedByPoints() != null) {
            points.addAll(query.getPassedByPoints());
        }
        points.add(query.getFromAndTo().getTo());
        StubPlaces.answer(new Runnable() {
            @Override
            public void run() {
                List<DriveStep> steps = new ArrayList<DriveStep>();
                for (int i = 1; i < points.size(); i++) {
                    List<LatLonPoint> line = new ArrayList<LatLonPoint>();
                    line.add(points.get(i - 1));
                    line.add(points.get(i));
                    steps.add(new DriveStep(line));
                }
                List<DrivePath> paths = new ArrayList<DrivePath>();
                paths.add(new DrivePath(steps));
                DriveRouteResult result = new DriveRouteResult(paths,
                        query.getFromAndTo().getFrom(), query.getFromAndTo().getTo());
                if (l != null) {
                    l.onDriveRouteSearched(result, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
