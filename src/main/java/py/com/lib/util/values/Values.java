/*
 * Groups shared constants, such as context names, a date pattern and a buffer size, with
 * property-name keys as static finals in two nested holder classes.
 */
package py.com.lib.util.values;

public interface Values {

    public abstract class Constants {

        public static final String UTILITIES_CONTEXT           = "lib_util";
        public static final String COMMUNICATION_CONTEXT       = "communication";
        public static final String DEFAULT_CONTEXT             = "default";

        public static final String DEFAULT_DATE_FORMAT         = "yyyy-MM-dd";

        /**
         * 1024 * 1024 = 1,048,576, so the buffer size is counted in bytes and not kilobytes.
         */
        public static final int    BUFFER_SIZE                 = 1024 * //x1024
                                                                   1024; //1 MB

        /**
         * The private constructor stops instances, so the class only holds constants.
         */
        private Constants()
        {
        }
    }

    public abstract class VariableNames {

        public static final String APPLICATION_NAME            = "applicationName";
        public static final String DATE_FORMAT                 = "dateFormat";

        private VariableNames()
        {
        }
    }
}
