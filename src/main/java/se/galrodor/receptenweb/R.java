package se.galrodor.receptenweb;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    private R() {}
    public static final class drawable {
        private drawable() {}

        public static final int icon=0x7f010000;
        public static final int recepten_logga=0x7f010001;
    }
    public static final class id {
        private id() {}

        public static final int menuCategories=0x7f020000;
        public static final int menuSearch=0x7f020001;
        public static final int menuStart=0x7f020002;
        public static final int web_view=0x7f020003;
    }
    public static final class layout {
        private layout() {}

        public static final int main=0x7f030000;
    }
    public static final class menu {
        private menu() {}

        public static final int menu=0x7f040000;
    }
    public static final class string {
        private string() {}

        public static final int app_name=0x7f050000;
    }
    public static final class style {
        private style() {}

        public static final int AppTheme=0x7f060000;
    }
}
