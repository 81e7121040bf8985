// Stand-in for the AMap search SDK's place search. It looks the keyword (in the city, when one is
// given) up by name through the geocoder stand-in, and answers with the asked page of the
// addresses found, each a place titled by its address, and the geocoder's code.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String type;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final GeocodeSearch geocodeSearch;
    private Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
        geocodeSearch = new GeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            }

            @Override
            public void onGeocodeSearched(GeocodeResult result, int rCode) {
                deliver(result.getGeocodeAddressList(), rCode);
            }
        });
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    /**
     * The query's type is ignored and the keyword goes to the geocoder as an address, unlike the
     * real place search.
     */
    public void searchPOIAsyn() {
        geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(query.keyword,
                query.city == null || query.city.isEmpty() ? null : query.city));
    }

    private void deliver(List<GeocodeAddress> found, int rCode) {
        ArrayList<PoiItem> items = new ArrayList<>();
        int first = (Math.max(1, query.pageNum) - 1) * query.pageSize;
        for (int i = first; i < found.size() && i < first + query.pageSize; i++) {
            GeocodeAddress address = found.get(i);
            // Title and snippet are both the address and province and city are empty, while real
            // places carry their own name, address and region.
            items.add(new PoiItem(address.getLatLonPoint(), address.getFormatAddress(), address.getFormatAddress(),
                    "", ""));
        }
        if (listener != null) {
            listener.onPoiSearched(new PoiResult(items), rCode);
        }
    }
}
