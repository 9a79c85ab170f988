package china.mobile.common.entity.DTO;

import lombok.Data;

/**
 * Lombok keeps the snake_case field names in accessors, for example getFrame_size and
 * setNative_voice_name.
 */
@Data
public class TtsDTO {
    /**
     * Speech synthesis text
     */
    private String text;
    private SessionParamBean sessionParam;

    @Data
    public static class SessionParamBean {
        /**
         * session Id
         */
        private String sid;
        /**
         * frame size
         */
        private int frame_size;
        /**
         * audio coding
         */
        private String audio_coding;
        /**
         * voice name
         */
        private String native_voice_name;
        /**
         * Synthesis text speed
         */
        private int speed;
        /**
         * Synthesized audio volume
         */
        private int volume;
        /**
         * Int parameters default to 0 when never set; none can be null.
         */
        private int read_all_marks;
        /**
         * read number
         */
        private int read_number;
        /**
         * Reading English mode
         */
        private int read_english;
    }
}
