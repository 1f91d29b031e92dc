package com.pelbera.inputview;

public final class R {

    private R() { }

    public static final class styleable {
        public static final int[] PieChart = {
            0x7f0401c5, 0x7f0401c6, 0x7f0401c7, 0x7f040215
        };
        public static final int PieChart_strokeColor = 0;
        public static final int PieChart_strokeSize = 1;
        public static final int PieChart_strokeStyle = 2;
        public static final int PieChart_viewBackgroundColor = 3;

        private styleable() { }
    }

    public static final class string {

        private string() { }

        public static final int app_name=2131689584;
    }

    public static final class id {

        private id() { }
        public static final int FILL=2131296263;
        public static final int FILL_AND_STROKE=2131296264;
        public static final int STROKE=2131296306;
    }

    public static final class attr {

        private attr() { }

        public static final int strokeColor=2130969029;
        public static final int strokeSize=2130969030;
        public static final int strokeStyle=2130969031;
        public static final int viewBackgroundColor=2130969109;
    }
}
