package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130903205;
        public static final int cardCornerRadius = 2130903206;
        public static final int cardElevation = 2130903207;
        public static final int cardMaxElevation = 2130903209;
        public static final int cardPreventCornerOverlap = 2130903210;
        public static final int cardUseCompatPadding = 2130903211;
        public static final int cardViewStyle = 2130903212;
        public static final int contentPadding = 2130903406;
        public static final int contentPaddingBottom = 2130903407;
        public static final int contentPaddingLeft = 2130903409;
        public static final int contentPaddingRight = 2130903410;
        public static final int contentPaddingTop = 2130903412;

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background;
        public static final int cardview_light_background;
        public static final int cardview_shadow_end_color;
        public static final int cardview_shadow_start_color;

        static {
            cardview_dark_background = 2131034163;
            cardview_light_background = 2131034164;
            cardview_shadow_end_color = 2131034165;
            cardview_shadow_start_color = 2131034166;
        }

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow;
        public static final int cardview_default_elevation = 2131099732;
        public static final int cardview_default_radius = 2131099733;

        static {
            cardview_compat_inset_shadow = 2131099731;
        }

        private dimen() {
        }
    }

    public static final class styleable {
        public static final int[] CardView;
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;

        static {
            int[] attrs = new int[13];
            attrs[0] = 16843071;
            attrs[1] = 16843072;
            attrs[2] = 2130903205;
            attrs[3] = 2130903206;
            attrs[4] = 2130903207;
            attrs[5] = 2130903209;
            attrs[6] = 2130903210;
            attrs[7] = 2130903211;
            attrs[8] = 2130903406;
            attrs[9] = 2130903407;
            attrs[10] = 2130903409;
            attrs[11] = 2130903410;
            attrs[12] = 2130903412;
            CardView = attrs;
        }

        private styleable() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 2131951633;
        public static final int CardView = 2131951908;
        public static final int CardView_Dark = 2131951909;
        public static final int CardView_Light = 2131951910;

        private style() {
        }
    }

}
