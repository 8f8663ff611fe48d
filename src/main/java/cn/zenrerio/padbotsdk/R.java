package cn.zenrerio.padbotsdk;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static int ic_launcher=0x7f020000;
    }
    public static final class raw {
        public static int calling_receive_bg=0x7f030000;
        public static int calling_send_bg=0x7f030001;
    }
    public static final class string {
        public static int app_name=0x7f040000;
        public static int common_message_network_error=0x7f040001;
    }
    public static final class style {
        /** 

        Base application theme, dependent on API level. This theme is replaced
        by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
    
         */
        public static int AppBaseTheme=0x7f050000;
        /** Application theme. 
         All customizations that are NOT specific to a particular API-level can go here. 
     */
        public static int AppTheme=0x7f050001;
    }
}
