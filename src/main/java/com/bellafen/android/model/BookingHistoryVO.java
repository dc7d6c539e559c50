/*
 * Carries one page of booking-history results: paging values as strings and the appointment list.
 * It keeps that list sorted newest first by each appointment's combined date and time.
 */
package com.bellafen.android.model;

import com.bellafen.android.Utils.ZiffiApplication;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class BookingHistoryVO extends BaseVO {



    /**
     * The paging values are kept as the strings received, and nothing here converts them to
     * numbers.
     */
    private String page;

    private String total_results;

    private String results_per_page;

    private String results;

    private ArrayList<BookedAppointmentVO> bookedAppointmentVOs;



    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getTotal_results() {
        return total_results;
    }

    public void setTotal_results(String total_results) {
        this.total_results = total_results;
    }

    public String getResults_per_page() {
        return results_per_page;
    }

    public void setResults_per_page(String results_per_page) {
        this.results_per_page = results_per_page;
    }

    public String getResults() {
        return results;
    }

    public void setResults(String results) {
        this.results = results;
    }

    public ArrayList<BookedAppointmentVO> getBookedAppointmentVOs() {
        return bookedAppointmentVOs;
    }

    /**
     * Sorts the caller's list in place before storing it, so the list passed in is reordered too.
     * A null argument throws NullPointerException in Collections.sort, and the field is then not
     * assigned.
     */
    public void setBookedAppointmentVOs(ArrayList<BookedAppointmentVO> bookedAppointmentVOs) {
        Collections.sort(bookedAppointmentVOs, new Comparator<BookedAppointmentVO>() {
            @Override
            public int compare(BookedAppointmentVO bookingVo1, BookedAppointmentVO bookingVo2) {
                return compareByDateTime(bookingVo1, bookingVo2);
            }

            // Newest appointment first; unparseable date-times compare as equal
            public int compareByDateTime(BookedAppointmentVO bookingVo1, BookedAppointmentVO bookingVo2) {
                int res = 0;
                try {
                    // getDateTime must produce text matching "yyyy-MM-dd HH:mm:ss", so a missing
                    // seconds part or a null date makes the parse fail.
                    Date date1 = ZiffiApplication.getDateTimeFormatter("yyyy-MM-dd HH:mm:ss").parse(bookingVo1.getDateTime());
                    Date date2 = ZiffiApplication.getDateTimeFormatter("yyyy-MM-dd HH:mm:ss").parse(bookingVo2.getDateTime());
                    // Comparing date2 against date1 reverses the natural order, so an appointment
                    // on a later day sorts ahead of an earlier one.
                    res = date2.compareTo(date1);
                }catch(ParseException e)
                {
                }
                return res;
            }
        });

        this.bookedAppointmentVOs = bookedAppointmentVOs;
    }
}
