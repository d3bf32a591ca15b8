package com.seldetix.customer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * Full-screen map of the customer's point, opened from the order details. The close button pops
 * the back stack entry that opened it.
 */
public class MapFullFragment extends Fragment {

    private MapView fullMap;

    /**
     * Needed by the fragment manager when it recreates the fragment; the point then comes from the
     * saved arguments.
     */
    public MapFullFragment() {
    }

    public MapFullFragment(double lat, double lng) {
        Bundle args = new Bundle();
        args.putDouble("lat", lat);
        args.putDouble("lng", lng);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_map_full, container, false);

        fullMap = view.findViewById(R.id.fullMap);
        fullMap.setTileSource(TileSourceFactory.MAPNIK);
        fullMap.setMultiTouchControls(true);

        Bundle args = getArguments();
        GeoPoint point = new GeoPoint(
                args != null ? args.getDouble("lat") : 0,
                args != null ? args.getDouble("lng") : 0);

        fullMap.getController().setZoom(17.0);
        fullMap.getController().setCenter(point);

        // Same pin as the customer marker on the details map.
        Marker marker = new Marker(fullMap);
        marker.setTitle("Customer");
        marker.setAnchor(0.5f, 1.0f);
        marker.setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_customers));
        marker.setPosition(point);
        fullMap.getOverlays().add(marker);

        view.findViewById(R.id.btnCloseMap).setOnClickListener(v ->
                getParentFragmentManager().popBackStack());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        fullMap.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        fullMap.onPause();
    }
}
