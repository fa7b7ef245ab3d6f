/*
 * Shows a fixed list of beats split by category header rows. Tapping a card opens a timer dialog
 * where the user picks a duration for that beat. Each confirmed pick goes to a second list and is
 * added to a running total shown on a duration label. onBindViewHolder wires each card title to
 * setUpDialogPopUp, which builds a fresh dialog and stores its views in fields; the set button
 * handler then reads those fields, so the dialog must exist before the handler runs. Picker
 * scrolls and typed digits both feed hourVal, minVal, secVal and the isSetTimeAllowed flag.
 * durationInt and selectedCardItems are shared: the set handler adds to them,
 * removeSelectedCustomSessionBeat subtracts, and removeSelection clears a card's highlight by its
 * stored position.
 */
package com.example.rbxproject.ROOMSessionCustomBeats;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rbxproject.R;
import com.example.rbxproject.Session.SelectedSessionItems;
import com.example.rbxproject.Session.SessionLineAdapter;
import com.shawnlin.numberpicker.NumberPicker;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Two view types share one position space: indexes listed in getItemViewType get a header holder
 * and all others a card holder. onBindViewHolder's header switch must list the same indexes, or a
 * header row binds with empty text.
 */
public class SessionCustomBeatAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{

    /**
     * Indexed directly by adapter position for both view types; getItemCount returns its size.
     */
    public List <SessionCustomBeat> cardItems;
    private Context context;
    /**
     * Views of the most recently built timer dialog; setUpDialogPopUp replaces them on every card
     * tap and the card's click handler fills them right after.
     */
    private TextView carrierTV, hertzTV, timerTitle;
    public TextView durationTextView;
    /**
     * Pickers of the current dialog; their value-change listeners write hourVal, minVal and
     * secVal.
     */
    private NumberPicker hoursPicker, minutesPicker, secondsPicker;
    private AlertDialog alertDialog;
    private CardView setButton;
    Button xButton;
    int lastPosition = -1;
    /**
     * Copies of each beat confirmed through the set button, in confirmation order; entries leave
     * only through removeSelectedCustomSessionBeat.
     */
    public List <SessionCustomBeat> selectedCardItems = new ArrayList <>();
    private SelectedSessionItems selectedSessionItems = new SelectedSessionItems();
    /**
     * Time picked in the open dialog; all three start at zero by Java field defaults, and
     * setUpDialogPopUp and the set handler zero them again.
     */
    private int hourVal, minVal, secVal = 0;
    /**
     * Set true when any picker or typed value becomes non-zero and false when a change leaves all
     * three at zero; the set handler ignores taps while it is false.
     */
    private boolean isSetTimeAllowed;
    private RecyclerView lineRecyclerView;
    public SessionLineAdapter lineAdapter;
    private DisplayMetrics metrics;
    /**
     * Scratch fields holding the hour and minute parts in seconds during the set handler; the
     * duration display uses same-named locals instead.
     */
    private int hours = 0;
    private int minutes = 0;
    private int seconds = 0;
    /**
     * Overwritten on each card bind with that item's stored position.
     */
    public int count = 0;
    /**
     * Running total, in seconds, of every confirmed beat's time; the set handler adds to it and
     * removeSelectedCustomSessionBeat subtracts, and both redraw durationTextView from it.
     */
    public int durationInt = 0;
    private ImageView recyclerview_background_image;
    private Activity activity;
    private int totalCardItems;
    /**
     * Band name written by figureOutIfAlphaDeltaOrOther and read right after, when the dialog's
     * beat label is built.
     */
    private String beatType = "";
    private LinearLayout addBeatLinearLayout;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int VIEW_ITEM_HEADER = 1;
    private final int VIEW_ITEM_CARD = 0;


    public SessionCustomBeatAdapter() {
    }

    /**
     * Stores the list and the views the adapter writes to: durationTextView gets the running total
     * and recyclerView shows the confirmed beats.
     */
    public SessionCustomBeatAdapter(List<SessionCustomBeat> cardList, Context mContext, TextView durationTextView, SessionLineAdapter lineAdapter, RecyclerView recyclerView, DisplayMetrics metrics, int totalCardItems, Activity activity) {
        this.cardItems = cardList;
        this.context = mContext;
        this.durationTextView = durationTextView;
        this.lineAdapter = lineAdapter;
        this.lineRecyclerView = recyclerView;
        this.metrics = metrics;
        this.totalCardItems = totalCardItems;
        this.activity = activity;
        // Builds a line adapter that is handed this adapter and attaches it to the line list, so
        // the field holds this new instance rather than the one passed in.
        this.lineAdapter = new SessionLineAdapter(context, recyclerView, this, activity);
        lineRecyclerView.setAdapter(this.lineAdapter);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // create a new view
        if (viewType == VIEW_ITEM_HEADER) {
            View header = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.session_header_item, parent, false);
            vh = new HeaderHolder(header);
        } else {
            View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.session_card_view, parent, false);
            vh = new SessionCustomBeatHolder(cardView);
        }

        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Header rows only set their category text. For example, position 21 gets Meditation, and
        // positions 22 to 32 bind as cards until the next header at 33.
        if (holder.getItemViewType() == VIEW_ITEM_HEADER) {
            HeaderHolder headerHolder = (HeaderHolder) holder;
            switch (position){
                case 0:
                    headerHolder.header.setText("Sleep");
                    break;
                case 12:
                    headerHolder.header.setText("Study");
                    break;
                case 21:
                    headerHolder.header.setText("Meditation");
                    break;
                case 33:
                    headerHolder.header.setText("Healing");
                    break;
                case 40:
                    headerHolder.header.setText("Emotions");
                    break;
                case 48:
                    headerHolder.header.setText("Mind");
                    break;
                case 57:
                    headerHolder.header.setText("Body");
                    break;
                case 63:
                    headerHolder.header.setText("Custom Beats");
                    break;
                default:
                    headerHolder.header.setText("");
                    break;
            }
        } else {
                final SessionCustomBeatAdapter.SessionCustomBeatHolder sessionCustomBeatHolder = (SessionCustomBeatHolder) holder;
                // Each bind replays the up-from-bottom animation, including rebinds caused by
                // notifyItemChanged in removeSelection; onViewDetachedFromWindow stops it.
                Animation animation = AnimationUtils.loadAnimation(sessionCustomBeatHolder.itemView.getContext(), R.anim.up_from_bottom);
                sessionCustomBeatHolder.itemView.startAnimation(animation);
                lastPosition = position;


                //Get position - counts items from order of position (actual position in session card view)
                count = cardItems.get(position).getPosition();

                sessionCustomBeatHolder.card_title.setText(cardItems.get(position).getTitle());

            // Background and text color follow the item's selected flag, so a rebind after
            // removeSelection returns a card to the unselected look.
            sessionCustomBeatHolder.rl_background_card_view_background.setBackground(cardItems.get(position).isSelected() ? ContextCompat.getDrawable(context, R.drawable.selected_session_item) :
                    ContextCompat.getDrawable(context, R.drawable.unselected_session_item));

            sessionCustomBeatHolder.card_title.setTextColor(cardItems.get(position).isSelected() ? ContextCompat.getColor(context, R.color.color222528) : ContextCompat.getColor(context, R.color.colorCCCCCC));

                // Each tap builds a new dialog, fills its labels from this item, then wires the
                // set button before showing it. The order matters because setButton, timerTitle
                // and the text views only exist after setUpDialogPopUp.
                sessionCustomBeatHolder.card_title.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setUpDialogPopUp();
                        // Runs before the beat label is built because that label reads beatType.
                        figureOutIfAlphaDeltaOrOther(cardItems.get(position).getRight());
                        timerTitle.setText(cardItems.get(position).getTitle());
                        // The Hz suffix is literal and at most two decimals show: 4.5 prints 4.5Hz
                        // and 10.0 prints 10Hz, so a beat of 6 gives the label Beat: 6Hz Theta.
                        DecimalFormat df = new DecimalFormat("#.##Hz");
                        hertzTV.setText("Beat: " + df.format(cardItems.get(position).getRight()) + " " + beatType);
                        carrierTV.setText("Carrier: " + df.format(cardItems.get(position).getLeft()));

                        // Captures this card's position and holder, so the set action applies to
                        // the card that opened the dialog.
                        setButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps while all time values are zero do nothing and leave the
                                // dialog open.
                                if (isSetTimeAllowed == true) {

                                    // Marks the list item and repaints this holder directly
                                    // instead of calling a notify method.
                                    cardItems.get(position).setSelected(true);

                                    sessionCustomBeatHolder.rl_background_card_view_background.setBackground(cardItems.get(position).isSelected() ? ContextCompat.getDrawable(context, R.drawable.selected_session_item) :
                                            ContextCompat.getDrawable(context, R.drawable.unselected_session_item));

                                    sessionCustomBeatHolder.card_title.setTextColor(cardItems.get(position).isSelected() ? ContextCompat.getColor(context, R.color.color222528) : ContextCompat.getColor(context, R.color.colorCCCCCC));

                                    //Set and get time values
                                    cardItems.get(position).setTotalSeconds(secVal);
                                    cardItems.get(position).setTotalMinutes(minVal);
                                    cardItems.get(position).setTotalHours(hourVal);


                                    //Position
                                    cardItems.get(position).setPosition(position);


                                    //Get full time in seconds for recyclerview line
                                    hours = hourVal * 3600;
                                    // One hour, 30 minutes and 15 seconds give 3600 + 1800 + 15 =
                                    // 5415 seconds; the picker limits cap this at 356399.
                                    minutes = minVal * 60;
                                    seconds = secVal;
                                    int fullTimeSeconds = hours + minutes + seconds;


                                    //Get full time in hours, minutes, seconds for recyclerview line display
                                    SessionCustomBeat selectedSessionCustomBeat = new SessionCustomBeat(cardItems.get(position).getTitle(), cardItems.get(position).getLeft(), cardItems.get(position).getRight());
                                    // The line list gets a new beat object carrying the title,
                                    // both frequencies, the time parts, the full seconds and the
                                    // adapter position, which removeSelection later uses as the
                                    // card index.
                                    selectedSessionCustomBeat.setFullTimeSeconds(fullTimeSeconds);
                                    selectedSessionCustomBeat.setTotalMinutes(minVal);
                                    selectedSessionCustomBeat.setTotalHours(hourVal);
                                    selectedSessionCustomBeat.setTotalSeconds(secVal);
                                    selectedSessionCustomBeat.setPosition(position);
                                    // Every confirmation adds, so setting the same card again adds
                                    // a second entry and its time a second time.
                                    durationInt = durationInt + selectedSessionCustomBeat.getFullTimeSeconds();

                                    //Update duration time on top
                                    int hours = durationInt / 3600;
                                    // A total of 5415 seconds splits into 1, 30 and 15 and shows
                                    // as Duration: 01:30:15; at 100 hours or more, %02d prints the
                                    // extra digits.
                                    int minutes = durationInt % 3600 / 60;
                                    int seconds = durationInt % 60;

                                    String timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                                    durationTextView.setText("Duration: " + timeString);


                                    //Add to line rv
                                    selectedCardItems.add(selectedSessionCustomBeat);
                                    // The local list and the line adapter get the same object, so
                                    // removeSelectedCustomSessionBeat can later drop it by that
                                    // reference.
                                    lineAdapter.addSelectedCardItem(selectedSessionCustomBeat);

                                    // The dialog closes only on a successful set; the values below
                                    // are zeroed so they don't carry into the next pick.
                                    alertDialog.dismiss();

                                    //Reset values
                                    secVal = 0;
                                    minVal = 0;
                                    hourVal = 0;
                                    hoursPicker.setValue(0);
                                    minutesPicker.setValue(0);
                                    secondsPicker.setValue(0);


                                }
                            }
                        });
                        // Shown last, once every label and listener is in place.
                        alertDialog.show();
                    }
                });
            }
    }


    @Override
    public int getItemCount() {
        // Counts header rows too, since every position, header or card, maps to an index in
        // cardItems.
        return cardItems.size();
    }


    /**
     * Swaps the list and rebinds everything; header positions stay at fixed indexes whatever the
     * new list holds.
     */
    public void setBeats(List<SessionCustomBeat> beats) {
        this.cardItems = beats;
        notifyDataSetChanged();
    }

    /**
     * Reads by raw adapter position, so an index past the list end throws
     * IndexOutOfBoundsException.
     */
    public SessionCustomBeat getSessionAt(int position) {
        return cardItems.get(position);
    }

    /**
     * Card row views; only card_title and rl_background_card_view_background are changed in this
     * adapter.
     */
    public class SessionCustomBeatHolder extends RecyclerView.ViewHolder {
        public TextView card_title;
        public ImageView checkbox;
        public RelativeLayout innerRelativeLayout;
        public RelativeLayout relativeLayout;
        public RelativeLayout card;
        public RelativeLayout rl_background_card_view_background;

        public SessionCustomBeatHolder(View itemView) {
            super(itemView);
            card_title = itemView.findViewById(R.id.session_item_card);
            checkbox = itemView.findViewById(R.id.checkbox);
            relativeLayout = itemView.findViewById(R.id.linear_layout_background);
            card = itemView.findViewById(R.id.card);
            rl_background_card_view_background = itemView.findViewById(R.id.rl_background_card_view_background);
        }
    }

    /**
     * Row holding a single category label.
     */
    private class HeaderHolder extends RecyclerView.ViewHolder {
        TextView header;
        public HeaderHolder(View itemView) {
            super(itemView);
            header = itemView.findViewById(R.id.session_header_tv);
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (position){
            case 0:
            case 12:
            case 21:
            case 33:
            case 40:
            case 48:
            case 57:
            case 63:
                return VIEW_ITEM_HEADER;
        }
        return VIEW_ITEM_CARD;
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }

    /**
     * Maps the beat frequency in Hz to a band name: below 4 is Delta, 4 to under 8 Theta, 8 to
     * under 13 Alpha, 13 to under 30 Beta, and 30 and up Gamma; 10 gives Alpha. A NaN matches no
     * branch and leaves the previous name in beatType.
     */
    private void figureOutIfAlphaDeltaOrOther(float totalFigure) {
        if (totalFigure < 4) {
            beatType = "Delta";
        } else if (totalFigure < 8 && totalFigure >= 4) {
            beatType = "Theta";
        } else if (totalFigure < 13 && totalFigure >= 8) {
            beatType = "Alpha";
        } else if (totalFigure < 30 && totalFigure >= 13) {
            beatType = "Beta";
        } else if (totalFigure >= 30) {
            beatType = "Gamma";
        }
    }

    /**
     * Builds a new dialog and rebinds every dialog field to its views, starting with the set
     * button dimmed and disabled. The caller fills the labels, wires the set action and shows the
     * dialog.
     */
    private void setUpDialogPopUp() {
        isSetTimeAllowed = false;
        // A dialog closed with X leaves its values behind; the next one starts from zero.
        hourVal = 0; minVal = 0; secVal = 0;
        Typeface font = ResourcesCompat.getFont(context, R.font.nunito_regular);
        Typeface fontLight = ResourcesCompat.getFont(context, R.font.nunito_light);
        //Set time dialog popup
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //layout inflater code that is required for custom alert dialog
        View timerView = LayoutInflater.from(context).inflate(R.layout.timer_layout, null);

        //setting layout to custom alert dialog
        builder.setView(timerView);

        //creating the dialog so I can cancel it with button OnCLick listener
        alertDialog = builder.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        xButton = timerView.findViewById(R.id.x_button_timer);
        // Closing with X only dismisses; nothing is added to the lists or the duration.
        xButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        carrierTV = timerView.findViewById(R.id.carrier_timer_tv);
        hertzTV = timerView.findViewById(R.id.hertz_timer_tv);

        hoursPicker = timerView.findViewById(R.id.hours_picker);
        minutesPicker = timerView.findViewById(R.id.minutes_picker);
        secondsPicker = timerView.findViewById(R.id.seconds_picker);

        setButton = timerView.findViewById(R.id.setTimer_cardView);

        timerTitle = timerView.findViewById(R.id.title);

        // Half opacity marks the button inactive, matching isSetTimeAllowed being false at this
        // point.
        setButton.setAlpha((float) 0.5);

        // Hours allow 0 to 99 and minutes and seconds 0 to 59, so the longest pick is 99:59:59, or
        // 356399 seconds.
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(99);
        minutesPicker.setMinValue(0);
        minutesPicker.setMaxValue(59);
        secondsPicker.setMinValue(0);
        secondsPicker.setMaxValue(59);
        hoursPicker.setValue(0);
        minutesPicker.setValue(0);
        secondsPicker.setValue(0);

        hoursPicker.setTypeface(font);
        hoursPicker.setSelectedTypeface(fontLight);
        minutesPicker.setTypeface(font);
        minutesPicker.setSelectedTypeface(fontLight);
        secondsPicker.setTypeface(font);
        secondsPicker.setSelectedTypeface(fontLight);

        // Typed digits drive the same pickers and flag, so the watchers are wired only after the
        // pickers are found.
        numberPickerTextWatchers(hoursPicker, minutesPicker, secondsPicker, timerView, setButton);

        // Both frequency labels are made visible if the layout has them gone.
        if (carrierTV.getVisibility() == View.GONE)
            carrierTV.setVisibility(View.VISIBLE);
        if (hertzTV.getVisibility() == View.GONE)
            hertzTV.setVisibility(View.VISIBLE);

        //Forced two digits
        hoursPicker.setFormatter(new NumberPicker.Formatter(){
            @Override
            public String format(int value) {
                // Pads to two digits: 5 shows as 05.
                return String.format("%02d", value);
            }
        });

        minutesPicker.setFormatter(new NumberPicker.Formatter(){
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });

        secondsPicker.setFormatter(new NumberPicker.Formatter(){
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });

        if (secondsPicker.getValue() == 0 || minutesPicker.getValue() == 0 || hoursPicker.getValue() == 0)
            setButton.setAlpha((float) 0.5);


        // Each picker listener stores its value and enables the button on any non-zero value, but
        // disables it only when the other two stored values are also zero. With minutes at 5,
        // moving hours from 1 to 0 keeps the button on.
        hoursPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                hourVal = newVal;

                //If time values are higher than 0 setbutton opacity to 1
                if (newVal != 0) {
                    setButton.setAlpha((float) 1);
                    isSetTimeAllowed = true;
                    //If not lower opacity to .5
                } else if (minVal == 0 && secVal == 0) {
                    setButton.setAlpha((float) 0.5);
                    isSetTimeAllowed = false;
                }

            }
        });

        // Same rule as hours, checked against hourVal and secVal.
        minutesPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                minVal = newVal;

                //If time values are higher than 0 setbutton opacity to 1
                if (newVal != 0) {
                    setButton.setAlpha((float) 1);
                    isSetTimeAllowed = true;
                    //If not lower opacity to .5
                } else if (hourVal == 0 && secVal == 0) {
                    setButton.setAlpha((float) 0.5);
                    isSetTimeAllowed = false;
                }

            }
        });

        // Same rule as hours, checked against hourVal and minVal.
        secondsPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                secVal = newVal;

                //If time values are higher than 0 setbutton opacity to 1
                if (newVal != 0) {
                    setButton.setAlpha((float) 1);
                    isSetTimeAllowed = true;
                    //If not lower opacity to .5
                } else if (hourVal == 0 && minVal == 0) {
                    setButton.setAlpha((float) 0.5);
                    isSetTimeAllowed = false;
                }
            }
        });
    }

    /**
     * Lets the user type each time part into an edit text. Every non-empty change is parsed into
     * the matching picker and time field and updates the set button by the same rule as the picker
     * listeners. Each box clears once it holds two characters or loses focus, and the picker keeps
     * its value.
     */
    private void numberPickerTextWatchers(NumberPicker hoursPicker, NumberPicker minutesPicker, NumberPicker secondsPicker, View timerView, CardView setButton) {

        final EditText editTextHours = timerView.findViewById(R.id.edittexthours);
        final EditText editTextMinutes = timerView.findViewById(R.id.edittextminutes);
        final EditText editTextSeconds = timerView.findViewById(R.id.edittextseconds);

        editTextHours.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The empty check matters because clearing the box runs this method again, and
                // Integer.valueOf("") would throw NumberFormatException.
                if (!editTextHours.getText().toString().equals("")) {

                    //sets number picker to edit text value
                    hoursPicker.setValue(Integer.valueOf(editTextHours.getText().toString()));
                    // Reads back from the picker rather than the parsed text, so the stored hour
                    // matches what the picker ended up holding.
                    hourVal = hoursPicker.getValue();

                    //If time values are higher than 0 setbutton opacity to 1
                    if (hoursPicker.getValue() != 0) {
                        setButton.setAlpha((float) 1);
                        isSetTimeAllowed = true;
                        //If not lower opacity to .5
                    } else if (minVal == 0 && secVal == 0) {
                        setButton.setAlpha((float) 0.5);
                        isSetTimeAllowed = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // After a second character the box empties. Typing 4 then 5 sets the picker to 4,
                // then 45, then clears; the clearing pass is skipped by the empty check above.
                if (editTextHours.getText().length() == 2) {
                    editTextHours.getText().clear();
                }
            }
        });

        editTextHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus only clears the text; the picker and hourVal keep the last typed
                // value.
                if (hasFocus == false) {
                    editTextHours.getText().clear();
                }
            }
        });

        editTextHours.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Delete writes 0, which also runs the watcher above, so the picker and hourVal
                // become zero. Returning false lets the key event go on to the edit text.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    editTextHours.setText("0");
                    hoursPicker.setValue(Integer.valueOf(editTextHours.getText().toString()));
                    hourVal = hoursPicker.getValue();
                }
                return false;
            }
        });

        editTextMinutes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Parses typed minutes into the picker and minVal, and toggles the button against
                // hourVal and secVal.
                if (!editTextMinutes.getText().toString().equals("")) {

                    //sets number picker to edit text value
                    minutesPicker.setValue(Integer.valueOf(editTextMinutes.getText().toString()));
                    minVal = minutesPicker.getValue();

                    //If time values are higher than 0 setbutton opacity to 1
                    if (minutesPicker.getValue() != 0) {
                        setButton.setAlpha((float) 1);
                        isSetTimeAllowed = true;
                        //If not lower opacity to .5
                    } else if (hourVal == 0 && secVal == 0) {
                        setButton.setAlpha((float) 0.5);
                        isSetTimeAllowed = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Two characters clear the box; the resulting empty pass is skipped by the check
                // above.
                if (editTextMinutes.getText().length() == 2) {
                    editTextMinutes.getText().clear();
                }

            }
        });

        editTextMinutes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    editTextMinutes.getText().clear();
                }
            }
        });

        editTextSeconds.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Parses typed seconds into the picker and secVal, and toggles the button against
                // hourVal and minVal.
                if (!editTextSeconds.getText().toString().equals("")) {

                    //sets number picker to edit text value
                    secondsPicker.setValue(Integer.valueOf(editTextSeconds.getText().toString()));
                    secVal = secondsPicker.getValue();

                    //If time values are higher than 0 setbutton opacity to 1
                    if (secondsPicker.getValue() != 0) {
                        setButton.setAlpha((float) 1);
                        isSetTimeAllowed = true;
                        //If not lower opacity to .5
                    } else if (hourVal == 0 && minVal == 0) {
                        setButton.setAlpha((float) 0.5);
                        isSetTimeAllowed = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Two characters clear the box; the resulting empty pass is skipped by the check
                // above.
                if (editTextSeconds.getText().length() == 2) {
                    editTextSeconds.getText().clear();
                }
            }
        });

        editTextSeconds.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    editTextSeconds.getText().clear();
                }
            }
        });
    }

    //Remove highlight / selection for item in recyclerview line adapter
    public void removeSelection(SessionCustomBeat beat) {
        // Uses the position stored by the set handler as the card index and rebinds that row so it
        // draws as unselected.
        cardItems.get(beat.getPosition()).setSelected(false);
        notifyItemChanged(beat.getPosition());
    }

    //Delete selection and remove item from line adapter rv
    public void removeSelectedCustomSessionBeat (SessionCustomBeat beat) {
        // Subtracts the beat's full seconds and redraws the label in the same HH:MM:SS form as the
        // set handler; 5415 minus 15 leaves 5400, shown as 01:30:00.
        durationInt = durationInt - beat.getFullTimeSeconds();

        //Update duration time on top
        int hours = durationInt / 3600;
        int minutes = durationInt % 3600 / 60;
        int seconds = durationInt % 60;

        String timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        durationTextView.setText("Duration: " + timeString);
        // List.remove drops the first element equal to beat under SessionCustomBeat's equals, and
        // does nothing if none matches.
        selectedCardItems.remove(beat);
    }

}
