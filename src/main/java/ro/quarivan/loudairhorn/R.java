package ro.quarivan.loudairhorn;

public final class R {
    public static final class anim {
        public static final int cycle_7=0x7f040000;
        public static final int shake=0x7f040001;
    }
    public static final class array {
        public static final int array_sounds=0x7f060000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int android_transparent=0x7f020000;
        public static final int background=0x7f020001;
        public static final int emote=0x7f020002;
        public static final int flashlight_banner_728x114=0x7f020003;
        public static final int horn_off=0x7f020004;
        public static final int horn_on=0x7f020005;
        public static final int icon_launcher=0x7f020006;
    }
    public static final class id {
        public static final int ad_view_appbrain=0x7f080005;
        public static final int custom_banner=0x7f080000;
        public static final int imageButton1=0x7f080002;
        public static final int listView1=0x7f080008;
        public static final int power_button=0x7f080004;
        public static final int relative_layout_main=0x7f080003;
        public static final int shareImageButton=0x7f080001;
        public static final int spinner1=0x7f080006;
        public static final int toggleButton1=0x7f080007;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int promo=0x7f030001;
    }
    public static final class raw {
        public static final int air_horn=0x7f050000;
        public static final int big_bell=0x7f050001;
        public static final int bike_horn=0x7f050002;
        public static final int boat_air_horn=0x7f050003;
        public static final int car_alarm=0x7f050004;
        public static final int fire_truck_siren=0x7f050005;
        public static final int high_pitch_air_horn=0x7f050006;
        public static final int machinegun=0x7f050007;
        public static final int old_horn=0x7f050008;
        public static final int police_siren=0x7f050009;
        public static final int railroad_crossing_bells=0x7f05000a;
        public static final int train_horn=0x7f05000b;
        public static final int truck_horns=0x7f05000c;
        public static final int trumpet=0x7f05000d;
        public static final int vuvuzela=0x7f05000e;
        public static final int whip=0x7f05000f;
    }
    public static final class string {
        public static final int app_name=0x7f070001;
        public static final int content_description=0x7f070000;
    }
}
