/*
 * Shows the trips of the voucher stored in Preferences for a day, week or month chosen with a date
 * picker and a selector, and fetches them from the trips endpoint in pages of 50 as the list is
 * scrolled to its end. The trips list, the page counters and the hasMore and running flags are
 * shared by loadData, onScroll and the selection callbacks; each new selection clears the list and
 * resets the counters before the first page is requested. Tapping a trip enters events mode: its
 * events are fetched, the events list is animated in over the trips list and the map fragment
 * loads the trip's locations. eventsModeOn decides whether back leaves that mode or the screen,
 * and which header toggleEventsMode sets. configureViews uses views that initViews assigns, so
 * initViews must have run first.
 */
package com.telnono.demo.standard.master.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telnono.demo.standard.master.R;
import com.telnono.demo.standard.master.persistence.Preferences;
import com.telnono.demo.standard.master.rest.data.response.trips.Event;
import com.telnono.demo.standard.master.rest.data.response.trips.EventsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.trips.Trip;
import com.telnono.demo.standard.master.rest.data.response.trips.TripsApiResponse;
import com.telnono.demo.standard.master.rest.data.response.voucher.Voucher;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointTripEvents;
import com.telnono.demo.standard.master.rest.retrofit.endpoints.EndpointTrips;
import com.telnono.demo.standard.master.rest.retrofit.factory.RestManager;
import com.telnono.demo.standard.master.ui.adapters.AdapterTripEvents;
import com.telnono.demo.standard.master.ui.adapters.AdapterTrips;
import com.telnono.demo.standard.master.ui.custom.DatePickerViewPager;
import com.telnono.demo.standard.master.ui.custom.ListViewInterceptable;
import com.telnono.demo.standard.master.ui.custom.SelectorWidget;
import com.telnono.demo.standard.master.ui.dialogutil.DialogFactory;
import com.telnono.demo.standard.master.ui.fragments.TripMapFragment;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseActivity;
import com.telnono.demo.standard.master.ui.screen_base.implementations.BaseRequestCallback;
import com.telnono.demo.standard.master.ui.screen_base.implementations.SideMenuViewModelImp;
import com.telnono.demo.standard.master.ui.screen_base.interfaces.OnCheckChosenSideMenuItem;
import com.telnono.demo.standard.master.ui.util.TimerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * {@link BaseActivity} concrete implementation to handle the list of {@link Trip}
 */
public class TripsActivity extends BaseActivity
        implements View.OnClickListener
        , AdapterView.OnItemClickListener
        , DatePickerViewPager.OnDatePickerListener
        , SelectorWidget.OnCheckedChangedListener
        , AbsListView.OnScrollListener
        , OnCheckChosenSideMenuItem {

    /**
     * Refers to the activity itself and is used for resource lookups inside the request callbacks
     * and timers.
     */
    Context context = this;



    /**
     * The list of {@link Trip} provided by the {@link TripsApiResponse}
     */
    private List<Trip> trips;

    /**
     * Interval identifiers kept in interval; onCheckedChanged maps selector positions 0, 1 and 2
     * to daily, weekly and monthly.
     */
    private static final int INTERVAL_WEEKLY = 1;
    private static final int INTERVAL_MONTHLY = 2;
    private static final int INTERVAL_DAILY = 3;

    /**
     * The list of {@link Event} provided by the {@link EventsApiResponse}
     */
    private List<Event> events;
    /**
     * The adapter for the trips list
     */
    private AdapterTrips adapterTrips;
    /**
     * The adapter for the events list
     */
    private AdapterTripEvents adapterEvents;

    /**
     * The {@link DatePickerViewPager} instance
     */
    private DatePickerViewPager datePicker;
    /**
     * The {@link ViewGroup} that displays info about the selected date/interval
     */
    private ViewGroup dateSelectedContainer;
    /**
     * The {@link TextView} to display the interval from the {@link DatePickerViewPager}
     */
    protected TextView intervalSingle
    ,intervalMultiFrom
    ,
    intervalMultiTo
     /**
     * The {@link TextView} to display report info (or errors)
     */
    , infoNoData;
    /**
     * The multi {@link TextView} to display the interval from the {@link DatePickerViewPager}
     */
    private LinearLayout multiIntervalContainer;
    /**
     * The arrow for the multi-{@link TextView}
     */
    private ImageView arrowMulti;
    /**
     * The {@link SelectorWidget}
     */
    private SelectorWidget selectorWidget;

    /**
     * The daily label
     */
    private String daily;
    /**
     * The monthly label
     */
    private String monthly;
    /**
     * The weekly label
     */
    private String weekly;

    /**
     * week prefixes the weekly subtitle built in getSubTitle.
     */
    private String month;
    private String week;
    /**
     * The list of trips
     */
    protected ListView tripsListView;
    /**
     * Custom {@link ListView} to support Multi-touch inside maps
     */
    protected ListViewInterceptable eventsListView;

    private ImageButton info;
    /**
     * The animation to fade in/out the report info/errors
     */

    private ValueAnimator animInfoNoData, animEventsList;

    /**
     * eventsListInit makes initEventsListView run only once; eventsModeOn is true while the events
     * of a trip are shown instead of the trips list.
     */
    private boolean eventsListInit = false, eventsModeOn = false;

    /**
     * Width of the trips list captured in initEventsListView; the events animator divides by it to
     * turn a translation into the trips list alpha.
     */
    private int eventsTranslationX;
    /**
     * The selected interval
     */
    private int interval;
    /**
     * The loader widget for {@link EventsApiResponse}
     */
    private ViewGroup loader;
    /**
     * The first date of the vouchers (needed for the {@link DatePickerViewPager.DatePickerType} )
     */
    private DateTime voucherStartDate;

    /**
     * hasMore turns false once a short page or a failure arrives and stops onScroll from paging;
     * running is true while a trips request is in flight.
     */
    private boolean hasMore = true, running = false;
    /**
     * pageNumber starts at 1 and grows by one after each full page; pageCount is the page size
     * sent with every request and the threshold for a full page.
     */
    private int pageNumber = 1, pageCount = 50;

    /**
     * Sets the layout, wires lists, adapters and picker, then limits the sliding menu to opening
     * by a drag from the screen margin.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trips_update);

        configureViews();
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

    }

    /**
     * Sets the resources' colors and makes a service call to obtain the list of {@link Trip}
     */
    @Override
    protected BaseActivity.ActivityHeader initViews() {

        /**
         * Setting the labels
         */
        daily = context.getResources().getString(R.string.FILTER_DAILY);
        // Reads every label once, so later subtitle and menu updates use the strings of the
        // current configuration; a configuration change recreates the activity and reads them
        // again.
        month = context.getResources().getString(R.string.TIME_MONTH);
        week = context.getResources().getString(R.string.TIME_WEEK);
        weekly = context.getResources().getString(R.string.FILTER_WEEKLY);
        monthly = context.getResources().getString(R.string.FILTER_MONTHLY);


        /**
         * Initializing the container for the text info about the selected date
         */
        dateSelectedContainer = (ViewGroup) findViewById(R.id.viewHorizontalDatePickerInfo);
        // Starts fully opaque so the date info is visible from the first frame.
        dateSelectedContainer.setAlpha(1);

        /**
         * Setting first text view from mulit-text view container
         */
        intervalMultiFrom = ((TextView) findViewById(R.id.textViewHorizontalDPIntervalFrom));
        /**
         * Setting second text view from mulit-text view container
         */
        intervalMultiTo = ((TextView) findViewById(R.id.textViewHorizontalDPIntervalTo));
        /**
         * Setting the multi text view container for the text info about the selected date(interval)
         */
        multiIntervalContainer = ((LinearLayout) findViewById(R.id.layoutHorizontalDatePickerMultiInterval));
        /**
         * Setting the arrow for the multi text view container for the text info about the selected date(interval)
         */
        arrowMulti = ((ImageView) findViewById(R.id.imageViewHorizontalDPIntervalMultiArrow));
        // The arrow and the two-date container start hidden; printInterval decides which of the
        // single or two-date views is visible.
        arrowMulti.setVisibility(View.INVISIBLE);


        multiIntervalContainer.setVisibility(View.INVISIBLE);
        /**
         * Setting the text view for the text info about the selected date(EQUAL)
         */
        intervalSingle = ((TextView) findViewById(R.id.textViewHorizontalDPIntervalGeneral));
        /**
         * Setting the text view for showing info for the user
         */
        infoNoData = ((TextView) findViewById(R.id.textViewTripsInfo));
        // Scale 0 keeps the info text invisible until showInfo(true) animates it up to full size.
        infoNoData.setScaleX(0.0f);
        infoNoData.setScaleY(0.0f);
        /**
         * Setting the {@link DatePickerViewPager} widget
         */
        datePicker = ((DatePickerViewPager) findViewById(R.id.datePickerMyTrips));
        /**
         * Setting the {@link SelectorWidget} widget
         */
        selectorWidget = ((SelectorWidget) findViewById(R.id.selectorWidgetMyTrips));
        /**
         * Initializing the date picker
         */
        datePicker.initViews(this);
        /**
         * Initializing the date picker listener
         */
        datePicker.setOnDatePickerListener(this);

        /**
         * Return the actual title and subtitle
         */
        return new ActivityHeader(false, getResources().getString(R.string.TRIPS_TITLE), "", daily);
    }

    /**
     * Step 1 of the initialization
     */
    private void configureViews() {


        /** Initializing the {@link DatePickerViewPager} and then the {@link TripsActivity} */

        Voucher[] vouchers = Preferences.getVouchersResponse().vouchers;
        // Linear search for the voucher whose id matches the one stored in Preferences; the first
        // match ends the loop. With no match ticketOnDisplay stays null and the startDate read
        // below throws a NullPointerException.
        Voucher ticketOnDisplay = null, tmp;
        for (int i = 0, j = vouchers.length; i < j; i++) {
            tmp = vouchers[i];
            if (tmp.voucherId.equals(Preferences.getVoucherId())) {
                ticketOnDisplay = tmp;
                break;
            }
        }

        // Opens the picker in daily mode, with the voucher start read as epoch milliseconds in UTC
        // and the current UTC time as its other bounds, and in the user's selected language.
        datePicker.setRange(DatePickerViewPager.DatePickerType.DAILY
                , new DateTime(Long.valueOf(ticketOnDisplay.startDate), DateTimeZone.UTC)
                , DateTime.now(DateTimeZone.UTC)
                , DateTime.now(DateTimeZone.UTC)
                , new Locale(Preferences.getSelectedLanguage().getLanguageCode()));
        // Kept so onCheckedChanged can realign the picker start to the beginning of a week, month
        // or day when the interval changes.
        voucherStartDate = new DateTime(Long.valueOf(ticketOnDisplay.startDate), DateTimeZone.UTC);
        /**
         * Setting the list view
         */
        tripsListView = ((ListView) findViewById(R.id.tripsList));
        /**
         * Setting the events list view
         */
        eventsListView = ((ListViewInterceptable) findViewById(R.id.tripsEvents));
        /**
         * Setting the on item click listener
         */
        tripsListView.setOnItemClickListener(this);
        /**
         * Initializing the trips list
         */
        trips = new ArrayList<>();

        /**
         * Creating the tripsAdapter
         */
        adapterTrips = new AdapterTrips(TripsActivity.this, trips);
        // The same list instance is handed to the adapter. Later code changes it in place and then
        // calls notifyDataSetChanged, so the list must never be reassigned.
        tripsListView.setAdapter(adapterTrips);

        // The labels are passed in the order daily, weekly, monthly, which matches positions 0, 1
        // and 2 in onCheckedChanged.
        selectorWidget = ((SelectorWidget) findViewById(R.id.selectorWidgetMyTrips));
        selectorWidget.setItems(TripsActivity.this
                , -1
                , getResources().getColor(R.color.colorBaseBlue)
                , getResources().getColor(R.color.colorBaseBlue)
                , -1
                , 0
                , daily
                , weekly
                , monthly
        );
        selectorWidget.setOnCheckedChangedListener(this);
        // The header is inflated with the list as parent but not attached; it carries the loader
        // that is later handed to the map fragment. Once added, it occupies position 0 of the
        // events list.
        View header = LayoutInflater.from(TripsActivity.this).inflate(R.layout.list_header_events, eventsListView, false);
        /**
         * Crating the events list
         */

        loader = (ViewGroup) header.findViewById(R.id.layoutProgressLoaderWidgetEvents);

        eventsListView.addHeaderView(header);
        events = new ArrayList<>();
        adapterEvents = new AdapterTripEvents(TripsActivity.this, events);
        eventsListView.setAdapter(adapterEvents);

        /**
         * Initializing the scroll listener to manage the list of trips of the lower part
         */
        eventsListView.setOnScrollListener(this);

        // Matches the daily range set on the picker above, so the subtitle and right menu agree
        // with the picker from the start.
        interval = INTERVAL_DAILY;

        initAnimators();

        // The trips list gets its scroll listener only after 300 ms, so until then scrolling
        // cannot trigger paging through onScroll.
        new TimerUtil(TripsActivity.this,300) {
            @Override
            public void onTimer() {
                tripsListView.setOnScrollListener(TripsActivity.this);
            }
        };

        // Runs once, 2000 ms later, on the UI thread. It links the events list to the map's
        // interceptable and gives the map the header's loader. A screen left or recreated before
        // then has no map fragment any more.
        new TimerUtil(TripsActivity.this,2000) {
            @Override
            public void onTimer() {
                TripsActivity.this.eventsListView.setInterceptable(TripMapFragment.getInterceptable());
                TripMapFragment mapFragment = ((TripMapFragment) getFragmentManager().findFragmentById(R.id.mapFragmentTripEventsCore));
                if (mapFragment != null) {
                    mapFragment.setLoaderWidget(loader);
                }
            }
        };



    }

    /**
     * Toggles the interval selector; onCheckedChanged hides it again once a choice is made.
     */
    @Override
    protected void onRightOptionMenuClick() {
        if (selectorWidget.getVisibility() != View.VISIBLE)
            selectorWidget.setVisibility(View.VISIBLE);
        else
            selectorWidget.setVisibility(View.GONE);
    }

    /**
     * Initializes the animators used for fade in/out{@link TripsActivity#infoNoData}
     */
    private void initAnimators() {

        // One animator drives scale X, scale Y and alpha of the info text together; showInfo
        // resets its endpoints before each start.
        animInfoNoData = ValueAnimator.ofFloat(0, 1);
        animInfoNoData.setDuration(300);
        animInfoNoData.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float val = ((float)animation.getAnimatedValue());
                infoNoData.setScaleX(val);
                infoNoData.setScaleY(val);
                infoNoData.setAlpha(val);
            }
        });

        // The int endpoints are placeholders; loadEvents and onBackPressed set real ones. Each
        // frame moves the events list and sets the trips alpha to translation divided by
        // eventsTranslationX, so with a width of 1080 a translation of 540 gives alpha 0.5.
        animEventsList = ValueAnimator.ofInt(1, 2);
        animEventsList.setDuration(300);
        animEventsList.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = ((int) animation.getAnimatedValue());
                eventsListView.setTranslationX(val );

                tripsListView.setAlpha((float) val / eventsTranslationX);

            }
        });
        animEventsList.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });





    }

    /**
     * Shows one date in the single label, or two dates in the from/to fields with the arrow, all
     * as "dd MMM yyyy" in the selected language. More than two dates change nothing. An empty call
     * reaches the two-date branch, and indexing dates[0] throws.
     */
    private void printInterval(DateTime... dates) {
        if (dates.length > 2) {
            return;
        } else if (dates.length == 1) {
            multiIntervalContainer.setVisibility(View.INVISIBLE);
            arrowMulti.setVisibility(View.INVISIBLE);
            intervalSingle.setVisibility(View.VISIBLE);
            intervalSingle.setText(dates[0].toString("dd MMM yyyy",  new Locale(Preferences.getSelectedLanguage().getLanguageCode())));
        } else {
            multiIntervalContainer.setVisibility(View.VISIBLE);
            arrowMulti.setVisibility(View.VISIBLE);
            intervalSingle.setVisibility(View.INVISIBLE);
            intervalMultiFrom.setText(dates[0].toString("dd MMM yyyy",  new Locale(Preferences.getSelectedLanguage().getLanguageCode())));
            intervalMultiTo.setText(dates[1].toString("dd MMM yyyy",  new Locale(Preferences.getSelectedLanguage().getLanguageCode())));
        }
    }



    /**
     * Only configuration changes the activity declares it handles arrive here. recreate rebuilds
     * the screen, so loaded trips, page counters and events mode start over.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        recreate();
    }


    /**
     * Used to load the data in the list for the given interval
     *
     * @param interval the start and end date
     */
    private void loadData(Pair<DateTime, DateTime> interval) {
        System.out.println("TripsActivity.loadData");
        // Without a connection it shows the error and returns, so no request or progress dialog is
        // started for this page.
        if (!isConnectedToInternet()) {
            showConnectivityErrorMessage("no_conn");
            System.out.println("No connection available");
            // No request runs, so a later scroll may try this page again.
            running = false;
            return;
        }

        // Detached while a request runs so scrolling cannot queue a second page load. Both success
        // and failure attach it again. running also stops the events list, which shares the
        // scroll listener, from loading the same page again.
        tripsListView.setOnScrollListener(null);
        running = true;

        // Hides any no-data message while the new page is fetched.
        DialogFactory.showProgressDialog(TripsActivity.this);
        showInfo(false);
        // Requests one page with the voucher id, the interval bounds as epoch milliseconds and the
        // page size and page number, all as strings. The callbacks arrive later; the code after
        // this call runs at once.
        RestManager.getInstance()
                .getUnhandledService(EndpointTrips.class, "GET","/REST/Api/resources/trips")
                .getTrips(Preferences.getVoucherId()
                        , String.valueOf(interval.first.getMillis())
                        , String.valueOf(interval.second.getMillis())
                        , String.valueOf(pageCount)
                        , String.valueOf(pageNumber)
                , new BaseRequestCallback<TripsApiResponse>() {
                    @Override
                    public void success(TripsApiResponse tripsApiResponse, Response response) {
                        DialogFactory.dismissProgressDialog();
                        super.success(tripsApiResponse, response);
                        Trip tripToAdd[] = tripsApiResponse.trips;
                        // A page shorter than pageCount ends paging: with 50 per page, 50 results
                        // move on to page 2, while 12 results set hasMore to false.
                        if(tripsApiResponse.trips.length < pageCount){
                            hasMore = false;
                        }else{
                            pageNumber++;
                        }
                        // Appends rather than replaces, so pages build up in the list; only a new
                        // selection clears it.
                        for (int k = 0; k != tripToAdd.length; k++) {
                            trips.add(tripToAdd[k]);
                        }
                        // Takes the time zone of the first loaded trip for the events adapter. An
                        // empty list or a time zone that does not parse as a long throws, and that
                        // exception is caught and printed, leaving the adapter's time zone as it
                        // was.
                        try {
                            TripsActivity.this.adapterEvents.setTimeZone(Long.valueOf(trips.get(0).timeZone));
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        adapterTrips.notifyDataSetChanged();
                        System.out.println("FOUND: TUTORIAL");

                        tripsListView.setOnScrollListener(TripsActivity.this);
                        running = false;
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        DialogFactory.dismissProgressDialog();
                        super.failure(error);
                        // Stops further paging for this selection; onCheckedChanged or
                        // onDatePickerSelection set hasMore back to true.
                        hasMore = false;
                        // After 2 s, and only if no trips were loaded, shows a no-data message.
                        // The "current" text is chosen when the selected start is today (UTC).
                        new TimerUtil(TripsActivity.this,2000) {
                            @Override
                            public void onTimer() {
                                if(trips.size() == 0){
                                    DateTime start = datePicker.getSelectedDate().first;
                                    DateTime now = DateTime.now(DateTimeZone.UTC);
                                    if(start.getDayOfMonth() == now.getDayOfMonth() && start.getMonthOfYear() == now.getMonthOfYear() && start.getYear() == now.getYear()){
                                        infoNoData.setText(context.getResources().getString(R.string.ERROR_TRIPS_CURRENT_404));
                                    }else{
                                        infoNoData.setText(context.getResources().getString(R.string.ERROR_TRIPS_ANY_404));
                                    }
                                    showInfo(true);
                                }
                            }
                        };

                        tripsListView.setOnScrollListener(TripsActivity.this);
                        running = false;
                    }

                });

        // Runs before any callback, so the count reflects trips already shown from earlier pages.
        if (adapterTrips.getCount() != 0) {
            infoNoData.setText("");
        }

        // The events list is positioned on the first load, using the trips list width at that
        // moment.
        if (!eventsListInit) {
            initEventsListView();
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * The scroll listener is shared by the trips and events lists, so reaching the end of either
     * can request the next trips page.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(!hasMore){
            return;
        }
        // Fetches the next page of the picker's selection once the last row is visible and no
        // request is in flight.
        if(firstVisibleItem + visibleItemCount == totalItemCount && !running) {
            // With an empty list 0 + 0 == 0 holds, so a scroll callback on an empty list also
            // requests a page. running is set before loadData; loadData sets it back to false if
            // there is no connection.
            System.out.println("DashboardActivity.onScroll():loadMore");
            running = true;
            loadData(datePicker.getSelectedDate());
        }
    }


    /**
     * Animates the info text in or out
     */
    private void showInfo(boolean shown) {
        // Showing always animates from 0 to 1. Hiding starts from the current alpha, so a
        // half-shown message shrinks from where it is instead of jumping to full size first.
        if (shown) {
            animInfoNoData.setFloatValues(0,1);
        }else{
            animInfoNoData.setFloatValues(infoNoData.getAlpha(),0);
        }
        animInfoNoData.start();
    }

    /**
     * Sets the initial settings of the events list
     */
    private void initEventsListView() {
        // Parks the events list one trips list width to the right, just off screen, and stores
        // that width as the divisor for the alpha computation in animEventsList.
        eventsListView.setTranslationX(tripsListView.getWidth());

        eventsTranslationX = tripsListView.getWidth();

        eventsListView.setVisibility(View.VISIBLE);
        eventsListInit = true;
    }

    /**
     * Used to toggle on/off the events mode
     */
    private void toggleEventsMode(int index) {
        // Reads eventsModeOn after the caller has changed it. False restores the trips header, the
        // right menu label for the interval, the sliding menu and the menu button, and cancels the
        // map fragment's work; true hides the menu, shows back, clears the right menu and titles
        // the screen with a 1-based number, so position 0 reads as trip 1.
        if (!eventsModeOn) {
            updateRightMenu(interval == INTERVAL_DAILY ? daily : interval == INTERVAL_WEEKLY ? weekly : monthly);
            ((TripMapFragment) getFragmentManager().findFragmentById(R.id.mapFragmentTripEventsCore)).cancel();
            menu.setVisibility(View.VISIBLE);
            back.setVisibility(View.GONE);
            updateTitle(getResources().getString(R.string.TRIPS_TITLE));
            setIsSubView(false);
            getSlidingMenu().setSlidingEnabled(true);
        } else {

            updateRightMenu("");
            getSlidingMenu().setSlidingEnabled(false);
            menu.setVisibility(View.GONE);
            back.setVisibility(View.VISIBLE);
            setIsSubView(true);
            updateTitle(context.getResources().getString(R.string.TRIPS_TRIP) + " " +  (index+1));
        }
    }

    /**
     * Used to load events
     */
    private void loadEvents(final String tripId, final int index) {

        // Events mode and the hidden picker are set before the request, so back during loading
        // already returns to the trips view.
        animEventsList.setIntValues(tripsListView.getWidth(), 0);

        eventsModeOn = true;
        datePicker.setVisibility(View.GONE);

        // The map starts loading locations at once, and again after the events response, on
        // success or failure.
        TripMapFragment mapFragment = ((TripMapFragment) getFragmentManager().findFragmentById(R.id.mapFragmentTripEventsCore));
        if (mapFragment != null) {
            mapFragment.loadLocations(tripId);
        }
        DialogFactory.showProgressDialog(TripsActivity.this);
        // The trip id is put into the path by a plain replace of the {id} placeholder, and is also
        // passed as an argument.
        RestManager.getInstance()
                .getUnhandledService(EndpointTripEvents.class, "GET","/REST/Api/resources/trips/{id}/events".replace("{id}", tripId))
                .getTripEvents(tripId
                        , Preferences.getVoucherId()
                        , new BaseRequestCallback<EventsApiResponse>() {
                            @Override
                            public void success(EventsApiResponse eventsApiResponse, Response response) {
                                super.success(eventsApiResponse, response);
                                DialogFactory.dismissProgressDialog();
                                animEventsList.setIntValues(tripsListView.getWidth(), 0);

                                eventsModeOn = true;
                                datePicker.setVisibility(View.GONE);

                                // eventsModeOn is true here, so this switches the header into the
                                // events layout for this trip.
                                toggleEventsMode(index);

                                inflateEventsList();
                                // The old events are cleared and the adapter notified before the
                                // new ones are added, so rows from a previous trip are not kept.
                                events.clear();
                                adapterEvents.notifyDataSetChanged();
                                for (int k = 0; k != eventsApiResponse.events.length; k++) {
                                    events.add(eventsApiResponse.events[k]);
                                }
                                adapterEvents.notifyDataSetChanged();

                                TripMapFragment mapFragment = ((TripMapFragment) getFragmentManager().findFragmentById(R.id.mapFragmentTripEventsCore));
                                if (mapFragment != null) {
                                    mapFragment.loadLocations(tripId);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                super.failure(error);
                                DialogFactory.dismissProgressDialog();
                                events.clear();
                                // On failure the list holds one placeholder event typed EMPTY,
                                // which the adapter shows in place of real events.
                                events.add(new Event().setListType(AdapterTripEvents.EVENTS_LIST_TYPE.EMPTY  ));
                                eventsModeOn = true;
                                datePicker.setVisibility(View.GONE);

                                toggleEventsMode(index);
                                adapterEvents.notifyDataSetChanged();
                                inflateEventsList();
                                TripMapFragment mapFragment = ((TripMapFragment) getFragmentManager().findFragmentById(R.id.mapFragmentTripEventsCore));
                                if (mapFragment != null) {
                                    mapFragment.loadLocations(tripId);
                                }
                            }
                        });

    }

    /**
     * Used to inflate events in the events listview
     */
    private void inflateEventsList() {
        // Six 400 ms animators start together after 200 ms. The events list turns from 60 degrees
        // to 0 around its top centre, grows from zero height, narrows from double width, fades in
        // from 0.2 and slides in from twice the trips width, while the trips list fades to 0.
        ObjectAnimator rotateIn = ObjectAnimator
                .ofInt(eventsListView, "rotationY", 60, 0);

        eventsListView.setVisibility(View.VISIBLE);
        // Pivoting at the top centre makes the height grow downward from the top edge and the turn
        // happen about the vertical centre line.
        eventsListView.setPivotX(eventsListView.getWidth() * 0.5f);
        eventsListView.setPivotY(0);

        rotateIn.setDuration(400);
        rotateIn.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator scaleYIn = ObjectAnimator.ofFloat(eventsListView, "scaleY", 0,1);
        scaleYIn.setDuration(400);
        scaleYIn.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator scaleXIn = ObjectAnimator.ofFloat(eventsListView, "scaleX", 2,1);
        scaleXIn.setDuration(400);
        scaleXIn.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(eventsListView, "alpha", 0.2f,1);
        fadeIn.setDuration(400);
        fadeIn.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator tripsFadeOut = ObjectAnimator.ofFloat(tripsListView, "alpha", 1,0);
        tripsFadeOut.setDuration(400);
        tripsFadeOut.setInterpolator(new DecelerateInterpolator());

        ObjectAnimator slideIn = ObjectAnimator.ofFloat(eventsListView, "translationX", tripsListView.getWidth()*2.0f,0);
        slideIn.setDuration(400);
        slideIn.setInterpolator(new DecelerateInterpolator());

        AnimatorSet carousel = new AnimatorSet();
        carousel.playTogether( rotateIn,scaleYIn,scaleXIn,fadeIn,slideIn,tripsFadeOut);
        carousel.setStartDelay(200);
        carousel.start();

    }

    /**
     * Special for {@link TripsApiResponse}
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a connection nothing is loaded and the item click listener stays attached.
        if (!isConnectedToInternet()) {
            showConnectivityErrorMessage("no_conn");
            System.out.println("No connection available");
            return;
        }
        switch (parent.getId()) {
            case R.id.tripsList: {
                // The click listener is removed so further taps cannot start another events load;
                // onBackPressed attaches it again.
                loadEvents(trips.get(position).tripId, position);
                tripsListView.setOnItemClickListener(null);
            }
            break;
            case R.id.tripsEvents: {
                // position 0 is the list header
                if (position == 0) {
                    return;
                }

            }
            break;
        }

    }

    /**
     * To manage the {@link SelectorWidget} check change event
     */
    @Override
    public void onCheckedChanged(int position) {
        // Unknown positions keep the previous interval but fall back to the daily picker type.
        DatePickerViewPager.DatePickerType type = DatePickerViewPager.DatePickerType.DAILY;
        switch (position) {
            case 0:
                interval = INTERVAL_DAILY;
                type = DatePickerViewPager.DatePickerType.DAILY;
                //day
                break;
            case 1:
                interval = INTERVAL_WEEKLY;
                type = DatePickerViewPager.DatePickerType.WEEKLY;
                //weekly
                break;
            case 2:
                interval = INTERVAL_MONTHLY;
                type = DatePickerViewPager.DatePickerType.MONTHLY;
                //monthly
                break;
            default:
                break;
        }


        selectorWidget.setVisibility(View.GONE);
        // Aligns the start of the voucher to its period while keeping the other fields: a start on
        // a Wednesday at 13:40 becomes that week's Monday at 13:40 for weekly, the 1st of that
        // month at 13:40 for monthly, and the same day at 00:40 for daily.
        datePicker.setRange(type,
                type == DatePickerViewPager.DatePickerType.WEEKLY ? voucherStartDate.dayOfWeek().withMinimumValue() :
                        type == DatePickerViewPager.DatePickerType.MONTHLY ? voucherStartDate.dayOfMonth().withMinimumValue() :
                                voucherStartDate.hourOfDay().withMinimumValue()
                , DateTime.now(DateTimeZone.UTC)
                , DateTime.now(DateTimeZone.UTC)
                , new Locale(Preferences.getSelectedLanguage().getLanguageCode()));
        updateRightMenu(interval == INTERVAL_DAILY ? daily : interval == INTERVAL_WEEKLY ? weekly : monthly);
        updateSubtitle(getSubTitle());
        // Paging restarts from page 1 with an empty list and paging re-enabled before the first
        // page of the new range is requested.
        pageNumber = 1;
        trips.clear();
        adapterTrips.notifyDataSetChanged();
        hasMore = true;
        loadData(datePicker.getSelectedDate());
    }

    @Override
    public void onDatePickerOpened() {

    }

    @Override
    public void onDatePickerClosed() {

    }


    /**
     * The {@link DatePickerViewPager} callback for when a new date is picked
     */
    @Override
    public void onDatePickerSelection(Pair<DateTime, DateTime> period) {
        // A new date resets paging in the same way as an interval change; the picker's current
        // selection is loaded rather than the passed period.
        updateSubtitle(getSubTitle());
        pageNumber = 1;
        trips.clear();
        adapterTrips.notifyDataSetChanged();
        hasMore = true;
        loadData(datePicker.getSelectedDate());
    }


    /**
     * Generate the subtitle with the selected date info
     * @return the subtitle
     */
    private String getSubTitle() {
        // Daily gives "dd MMM yyyy"; weekly gives the week label, the two-digit week number, a
        // colon and the range as "dd.MM.yy - dd.MM.yy"; monthly gives the short month name and the
        // year. Only the day, week number and month names use the selected language.
        Locale locale = new Locale(Preferences.getSelectedLanguage().getLanguageCode());
        return interval == INTERVAL_DAILY ? (datePicker.getSelectedDate().first.toString("dd MMM yyyy", locale)) :
                interval == INTERVAL_WEEKLY ? (week + " " + datePicker.getSelectedDate().first.toString("ww", locale) + ": "
                        + datePicker.getSelectedDate().first.toString("dd.MM.yy") + " - "
                        + datePicker.getSelectedDate().second.toString("dd.MM.yy")
                ) : (datePicker.getSelectedDate().first.toString("MMM", locale) + " " + datePicker.getSelectedDate().first.toString("yyyy"));
    }

    /**
     * Backward action on the events mode
     */
    @Override
    public void onBackPressed() {
        // In events mode back reverses the entry: the events list slides from 0 to one trips width
        // to the right while the trips alpha climbs back to 1, and the header, picker and item
        // clicks are restored.
        if (eventsModeOn) {

            animEventsList.setIntValues(0, tripsListView.getWidth());

            eventsModeOn = false;
            toggleEventsMode(-1);
            datePicker.setVisibility(View.VISIBLE);
            tripsListView.setOnItemClickListener(this);
            animEventsList.start();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * @return the {@link SideMenuViewModelImp} identifier of this screen
     */
    @Override
    public SideMenuViewModelImp getThisScreenSideMenuItemType() {
        return SideMenuViewModelImp.TUTORIAL;
    }
}
