/*
 * Holds a morning-reading record: a list of read passages, two audio links, the record id and a
 * total. The top-level numbers are ints and read 0 when unfilled, while the list and audio fields
 * are null then.
 */
package com.belravia.activity.model;

import java.util.List;

/**
 * Morning-reading details: the passages read and the teacher's audio. Field names mirror the JSON
 * keys.
 */
public class DetailsBean {

    private List<ReadBean> read;
    private String review_audio;
    private int student_morning_read_id;
    private String summary_audio;
    private int total;

    public List<ReadBean> getRead() {
        return read;
    }

    public String getReview_audio() {
        return review_audio;
    }

    public int getStudent_morning_read_id() {
        return student_morning_read_id;
    }

    public String getSummary_audio() {
        return summary_audio;
    }

    public int getTotal() {
        return total;
    }

    /**
     * One passage; audio and student_audio are separate strings, so either can be present without
     * the other.
     */
    public static class ReadBean {

        private String audio;
        private String content;
        private String id;
        private String student_audio;

        public String getAudio() {
            return audio;
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public String getStudent_audio() {
            return student_audio;
        }
    }
}
