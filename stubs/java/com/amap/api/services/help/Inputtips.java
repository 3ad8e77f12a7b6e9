package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.StubPlaces;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the Inputtips of AMap's search (web-services) client com.amap.api.services
 * (not served; the real one asks AMap's servers). Answers on the main looper with code 1000 and
 * the places of StubPlaces whose name contains the keyword.
 */
public class Inputtips {
    private InputtipsQuery query;
    private InputtipsListener listener;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final InputtipsListener l = listener;
        final String keyword = query.getKeyword();
        StubPlaces.answer(new Runnable() {
            @Override
            public void run() {
                List<Tip> tips = new ArrayList<Tip>();
                for (StubPlaces.Place place : StubPlaces.PLACES) {
                    if (place.name.contains(keyword)) {
                        tips.add(new Tip(place.name, place.district, place.address, place.point));
                    }
                }
                if (l != null) {
                    l.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
                }
            }
        });
    }
}
