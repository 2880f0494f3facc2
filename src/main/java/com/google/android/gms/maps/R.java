package com.google.android.gms.maps;

public final class R {

    private R() { }

    public static final class attr {

        public static int ambientEnabled;
        public static int backgroundColor;
        public static int cameraBearing;
        public static int cameraMaxZoomPreference;
        public static int cameraMinZoomPreference;
        public static int cameraTargetLat;
        public static int cameraTargetLng;
        public static int cameraTilt;
        public static int cameraZoom;
        public static int latLngBoundsNorthEastLatitude;
        public static int latLngBoundsNorthEastLongitude;
        public static int latLngBoundsSouthWestLatitude;
        public static int latLngBoundsSouthWestLongitude;
        public static int liteMode;
        public static int mapId;
        public static int mapType;
        public static int uiCompass;
        public static int uiMapToolbar;
        public static int uiRotateGestures;
        public static int uiScrollGestures;
        public static int uiScrollGesturesDuringRotateOrZoom;
        public static int uiTiltGestures;
        public static int uiZoomControls;
        public static int uiZoomGestures;
        public static int useViewLifecycle;
        public static int zOrderOnTop;

        private attr() { }

        static {
            ambientEnabled = 2130968646;
            backgroundColor = 2130968671;
            cameraBearing = 2130968754;
            cameraMaxZoomPreference = 2130968755;
            cameraMinZoomPreference = 2130968756;
            cameraTargetLat = 2130968757;
            cameraTargetLng = 2130968758;
            cameraTilt = 2130968759;
            cameraZoom = 2130968760;
            latLngBoundsNorthEastLatitude = 2130969296;
            latLngBoundsNorthEastLongitude = 2130969297;
            latLngBoundsSouthWestLatitude = 2130969298;
            latLngBoundsSouthWestLongitude = 2130969299;
            liteMode = 2130969406;
            mapId = 2130969412;
            mapType = 2130969413;
            uiCompass = 2130969976;
            uiMapToolbar = 2130969977;
            uiRotateGestures = 2130969978;
            uiScrollGestures = 2130969979;
            uiScrollGesturesDuringRotateOrZoom = 2130969980;
            uiTiltGestures = 2130969981;
            uiZoomControls = 2130969982;
            uiZoomGestures = 2130969983;
            useViewLifecycle = 2130969993;
            zOrderOnTop = 2130970029;
        }
    }

    public static final class id {

        public static int hybrid;
        public static int none;
        public static int normal;
        public static int satellite;
        public static int terrain;

        private id() { }

        static {
            hybrid = 2131296713;
            none = 2131297068;
            normal = 2131297069;
            satellite = 2131297319;
            terrain = 2131297474;
        }
    }

    public static final class styleable {

        public static int MapAttrs_ambientEnabled;
        public static int MapAttrs_backgroundColor;
        public static int MapAttrs_cameraBearing;
        public static int MapAttrs_cameraMaxZoomPreference;
        public static int MapAttrs_cameraMinZoomPreference;
        public static int MapAttrs_cameraTargetLat;
        public static int MapAttrs_cameraTargetLng;
        public static int MapAttrs_cameraTilt;
        public static int MapAttrs_cameraZoom;
        public static int MapAttrs_latLngBoundsNorthEastLatitude;
        public static int MapAttrs_latLngBoundsNorthEastLongitude;
        public static int MapAttrs_latLngBoundsSouthWestLatitude;
        public static int MapAttrs_latLngBoundsSouthWestLongitude;
        public static int MapAttrs_liteMode;
        public static int MapAttrs_mapId;
        public static int MapAttrs_mapType;
        public static int MapAttrs_uiCompass;
        public static int MapAttrs_uiMapToolbar;
        public static int MapAttrs_uiRotateGestures;
        public static int MapAttrs_uiScrollGestures;
        public static int MapAttrs_uiScrollGesturesDuringRotateOrZoom;
        public static int MapAttrs_uiTiltGestures;
        public static int MapAttrs_uiZoomControls;
        public static int MapAttrs_uiZoomGestures;
        public static int MapAttrs_useViewLifecycle;
        public static int MapAttrs_zOrderOnTop;
        public static int[] MapAttrs;

        private styleable() { }

        static {
            MapAttrs_ambientEnabled = 0;
            MapAttrs_backgroundColor = 1;
            MapAttrs_cameraBearing = 2;
            MapAttrs_cameraMaxZoomPreference = 3;
            MapAttrs_cameraMinZoomPreference = 4;
            MapAttrs_cameraTargetLat = 5;
            MapAttrs_cameraTargetLng = 6;
            MapAttrs_cameraTilt = 7;
            MapAttrs_cameraZoom = 8;
            MapAttrs_latLngBoundsNorthEastLatitude = 9;
            MapAttrs_latLngBoundsNorthEastLongitude = 10;
            MapAttrs_latLngBoundsSouthWestLatitude = 11;
            MapAttrs_latLngBoundsSouthWestLongitude = 12;
            MapAttrs_liteMode = 13;
            MapAttrs_mapId = 14;
            MapAttrs_mapType = 15;
            MapAttrs_uiCompass = 16;
            MapAttrs_uiMapToolbar = 17;
            MapAttrs_uiRotateGestures = 18;
            MapAttrs_uiScrollGestures = 19;
            MapAttrs_uiScrollGesturesDuringRotateOrZoom = 20;
            MapAttrs_uiTiltGestures = 21;
            MapAttrs_uiZoomControls = 22;
            MapAttrs_uiZoomGestures = 23;
            MapAttrs_useViewLifecycle = 24;
            MapAttrs_zOrderOnTop = 25;
            MapAttrs = new int[]{
                    2130968646,
                    2130968671,
                    2130968754,
                    2130968755,
                    2130968756,
                    2130968757,
                    2130968758,
                    2130968759,
                    2130968760,
                    2130969296,
                    2130969297,
                    2130969298,
                    2130969299,
                    2130969406,
                    2130969412,
                    2130969413,
                    2130969976,
                    2130969977,
                    2130969978,
                    2130969979,
                    2130969980,
                    2130969981,
                    2130969982,
                    2130969983,
                    2130969993,
                    2130970029
            };
        }
    }

}
