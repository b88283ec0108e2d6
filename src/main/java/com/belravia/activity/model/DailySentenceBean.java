/*
 * Wraps the sentence of the day: DataBean holds its text, note, image URL and voice URL, all
 * strings set reflectively during parsing, and getData returns null if the payload was never
 * filled.
 */
package com.belravia.activity.model;

/**
 * Response wrapper for the sentence of the day. Field names mirror the JSON keys.
 */
public class DailySentenceBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String rhesis_content;
        private String rhesis_image_url;
        private String rhesis_note;
        private String rhesis_voice_url;

        public String getRhesis_content() {
            return rhesis_content;
        }

        public String getRhesis_image_url() {
            return rhesis_image_url;
        }

        public String getRhesis_note() {
            return rhesis_note;
        }

        public String getRhesis_voice_url() {
            return rhesis_voice_url;
        }
    }
}
