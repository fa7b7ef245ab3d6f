/*
 * Holds state that several screens of the app read and write: beat generator selections, ambient
 * sound lists and adapters, countdown timers, progress values, breathwork phase flags and
 * counters, media players, and references to particular views such as timer texts and play/pause
 * buttons. Each piece of state sits in its own MutableLiveData field, and most have a setter that
 * calls setValue and a getter that returns the field typed as read-only LiveData, so callers
 * observe changes instead of polling. No method links one field to another; any order between
 * values is left to the callers. Because the class extends ViewModel, an instance outlives
 * configuration changes of the owner that created it.
 */
package com.example.rbxproject;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.rbxproject.Ambients.AmbientItem;
import com.example.rbxproject.Ambients.HomeAmbientAdapter;
import com.example.rbxproject.Ambients.HomeFlexibleAdapter;
import com.example.rbxproject.BeatGenerator.Binaural;
import com.example.rbxproject.BeatGenerator.Isochronic;
import com.example.rbxproject.Items.PlayListAdapter;
import com.example.rbxproject.ROOMSession.SessionCustom;
import com.triggertrap.seekarc.SeekArc;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Every field starts with no value, so getValue() on any getter returns null until the matching
 * setter has run, and observers are first called only after that first set.
 */
public class SharedViewModel extends ViewModel {
    //Live data holders


    private MutableLiveData<Binaural> wave = new MutableLiveData<Binaural>();
    /**
     * Adapters kept here are the same objects the lists use, so an observer that changes one
     * affects every list bound to it.
     */
    private MutableLiveData<Isochronic> isochronicMutableLiveData = new MutableLiveData<Isochronic>();
    private MutableLiveData<HomeAmbientAdapter> ambientAdapterMutableLiveData = new MutableLiveData<HomeAmbientAdapter>();
    /**
     * View references (TextView, ImageView, SeekArc) hold the widget objects themselves, so an
     * observer acts on whichever screen's widget was stored last; a newer screen has to store its
     * own view to replace the older one.
     */
    private MutableLiveData<TextView> binauralTimerTextView = new MutableLiveData<TextView>();
    /**
     * Storing a new timer here only replaces the reference; setValue does not cancel the previous
     * CountDownTimer, so a caller that wants it stopped must cancel it before replacing it.
     */
    private MutableLiveData<CountDownTimer> sharedCountDownTimer = new MutableLiveData<CountDownTimer>();
    private MutableLiveData<ValueAnimator> animatorMutableLiveData = new MutableLiveData<ValueAnimator>();
    private MutableLiveData<SeekArc> sharedSeekArc = new MutableLiveData<SeekArc>();
    private MutableLiveData<ImageView> sharedPLAYANDPAUSEBUTTON = new MutableLiveData<ImageView>();
    private MutableLiveData<Integer> beatProgress = new MutableLiveData<Integer>();
    private MutableLiveData<String> sessionBeatString = new MutableLiveData<String>();
    /**
     * The array is stored by reference, so replacing or changing one of its elements does not
     * notify observers; only another call to the setter does.
     */
    private MutableLiveData<CountDownTimer[]> sharedBeatCountDownTimerArray = new MutableLiveData<CountDownTimer[]>();
    /**
     * Read back through getSharedCurrentCountDownTimerInt, whose name differs from the setter's,
     * so the two are paired by this field rather than by name.
     */
    private  MutableLiveData<Integer> sharedCurrentBeatPlayinInSession = new MutableLiveData<Integer>();
    private MutableLiveData<PlayListAdapter> playListAdapterMutableLiveData = new MutableLiveData<PlayListAdapter>();
    private MutableLiveData<List<SessionCustom>> sessionCustomBeats = new MutableLiveData<List<SessionCustom>>();
    private MutableLiveData<Integer> sessionNumberMutableLiveData = new MutableLiveData<Integer>();
    /**
     * Held as a boxed Long, so it is null until first set and callers unboxing it must check for
     * that.
     */
    private MutableLiveData<Long> milliInFutureMutableLiveData = new MutableLiveData<Long>();
    private MutableLiveData<TextView> sessionTextMutableLiveData = new MutableLiveData<TextView>();
    private MutableLiveData<TextView> beatTextMutableLiveData = new MutableLiveData<TextView>();
    private MutableLiveData<String> beatName = new MutableLiveData<>();
    private MutableLiveData<BroadcastReceiver> sharedBroadCastReciever = new MutableLiveData<>();
    private MutableLiveData<TextView> ambientTimerTextView = new MutableLiveData<>();
    private MutableLiveData<ImageView> ambientPlayAndPauseButton = new MutableLiveData<>();
    private MutableLiveData<Timer> ambientTimer = new MutableLiveData<>();
    /**
     * The only field declared final; its LiveData object can never be swapped, though its value
     * changes with each select call.
     */
    private final MutableLiveData<ClipData.Item> selected = new MutableLiveData<>();
    private MutableLiveData<ImageView> ambientBreathWorkGlobablButton  = new MutableLiveData<>();
    private MutableLiveData<TextView> breathWorkTimerText = new MutableLiveData<>();
    private MutableLiveData<Integer> breathWorkProgress = new MutableLiveData<>();
    private MutableLiveData<MediaPlayer> mediaControllerINMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<MediaPlayer> mediaControllerOUTMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<String> breathName = new MutableLiveData<>();
    private MutableLiveData<TextView> breathWorkCircleText = new MutableLiveData<>();
    private MutableLiveData<ImageView> breathWorkCircleImageView = new MutableLiveData<>();
    /**
     * Inhale and exhale values set through int setters, so after the first set they are never
     * null.
     */
    private MutableLiveData<Integer> currentInhale = new MutableLiveData<>();
    private MutableLiveData<Integer> currentExhale = new MutableLiveData<>();
    /**
     * Running count and the count saved at pause are separate fields, so a paused value survives
     * while count keeps being updated.
     */
    private MutableLiveData<Integer> count = new MutableLiveData<>();
    private MutableLiveData<Integer> pausedCount = new MutableLiveData<>();
    /**
     * Breathing phase and playing flags each hold their own Boolean; nothing here keeps breathing
     * in and breathing out from being true at the same time.
     */
    private MutableLiveData<Boolean> isBreathingIn = new MutableLiveData<>();
    private MutableLiveData<Boolean> isBreathingOut = new MutableLiveData<>();
    private MutableLiveData<Boolean> isBreathworkPlaying = new MutableLiveData<>();
    private MutableLiveData<ImageView> breathWorkGlobalPauseAndPlay = new MutableLiveData<>();
    private MutableLiveData<Boolean> hasBreathWorkPlayedAtleastOnce = new MutableLiveData<>();
    private MutableLiveData<PerfectLooperMediaPlayer> media0 = new MutableLiveData<>();
    private MutableLiveData<HomeFlexibleAdapter> homeFlexAdapterLive = new MutableLiveData<HomeFlexibleAdapter>();
    /**
     * Like the timer array, this list is stored by reference, so adding or removing items in it
     * does not notify observers without another call to setAmbientArrayList.
     */
    private MutableLiveData<ArrayList<AmbientItem>> selectedAmbientSounds = new MutableLiveData<>();
    /**
     * Both counters are public, so callers can also call setValue on them directly and skip the
     * setters below.
     */
    public MutableLiveData<Integer> countSelected = new MutableLiveData<>();
    public MutableLiveData<Integer> countDeselected = new MutableLiveData<>();

    /**
     * setValue must run on the main thread; LiveData throws IllegalStateException when it is
     * called from a background thread, where postValue would be needed instead.
     */
    public void setCountSelected (Integer count) {
        // Setting the same number again still notifies every active observer, since LiveData does
        // not compare old and new values.
        countSelected.setValue(count);
    }

    public void setCountDeselected(Integer count) {
        countDeselected.setValue(count);
    }

    public LiveData<Integer> getCountSelected() {
        return countSelected;
    }

    public LiveData<Integer> getCountDeselected() { return countDeselected; }

    /**
     * The receiver is only stored here; registering or unregistering it with a context is left to
     * the callers.
     */
    public void setBroadCastReciever(BroadcastReceiver broadCastReciever) {
        sharedBroadCastReciever.setValue(broadCastReciever);
    }

    public LiveData<BroadcastReceiver> getSharedBroadCastReciever() {
        return sharedBroadCastReciever;
    }

    public void setHomeFlexAdapterLive(HomeFlexibleAdapter homeFlexibleAdapter) {
        homeFlexAdapterLive.setValue(homeFlexibleAdapter);
    }

    public LiveData<HomeFlexibleAdapter> getHomeFlexAdapter() {
        return homeFlexAdapterLive;
    }

    /**
     * Stores the looping player object itself, so any observer that starts or stops it controls
     * the one shared instance.
     */
    public void setMedia0(PerfectLooperMediaPlayer media0) {this.media0.setValue(media0);}

    public LiveData<PerfectLooperMediaPlayer> getMedia0() {return media0;}

    public void setAmbientArrayList(ArrayList<AmbientItem> ambientArrayList) {
        selectedAmbientSounds.setValue(ambientArrayList);
    }

    public LiveData<ArrayList<AmbientItem>> getAmbientItemsLiveData() { return selectedAmbientSounds; }

    /**
     * Observers of getSelected receive each item passed here, including the same item passed
     * twice.
     */
    public void select(ClipData.Item item) {
        selected.setValue(item);
    }

    public LiveData<ClipData.Item> getSelected() {
        return selected;
    }

    public LiveData<Binaural> getWave() {
        return wave;
    }

    /**
     * Selecting a wave stores the Binaural object itself; changes to that object after the call
     * are not reported to observers.
     */
    public void selectWave(Binaural wave) {
        this.wave.setValue(wave);
    }

    public LiveData<Isochronic> getIsochrnoic() {
        return isochronicMutableLiveData;
    }

    public void selectIsochrnoic(Isochronic isochronic) {
        this.isochronicMutableLiveData.setValue(isochronic);
    }

    public LiveData<HomeAmbientAdapter> getAmbientAdapter() {
        return ambientAdapterMutableLiveData;
    }

    public void selectAmbientAdapter(HomeAmbientAdapter ambientAdapter) {
        this.ambientAdapterMutableLiveData.setValue(ambientAdapter);
    }

    public void setAmbientTimerTextView(TextView ambientTimerText) {
        ambientTimerTextView.setValue(ambientTimerText);
    }

    public LiveData<TextView> getAmbientTimerText() {
        return ambientTimerTextView;
    }

    public void setBinauralTimerTextView(TextView binauralTimerText) {
        binauralTimerTextView.setValue(binauralTimerText);
    }

    public LiveData<TextView> getBinauralTimerText() {
        return binauralTimerTextView;
    }

    /**
     * Replaces the single shared timer seen by every observer of getSharedCountDownTimer.
     */
    public void setSharedCountDownTimer(CountDownTimer countDownTimer) {
        sharedCountDownTimer.setValue(countDownTimer);
    }

    public LiveData<CountDownTimer> getSharedCountDownTimer() {
        return sharedCountDownTimer;
    }

    public void setSeekArc(SeekArc seekArc) {
        sharedSeekArc.setValue(seekArc);
    }

    public LiveData<SeekArc> getSharedSeekArc() {
        return sharedSeekArc;
    }

    public void setValueAnimator(ValueAnimator valueAnimator) {
        animatorMutableLiveData.setValue(valueAnimator);
    }

    public LiveData<ValueAnimator> getValueAnimator() {
        return animatorMutableLiveData;
    }

    public void setSharedPlayAndPauseButton(ImageView imageView) {
        sharedPLAYANDPAUSEBUTTON.setValue(imageView);
    }

    public LiveData<ImageView> getSharedPlayAndPauseButton() {
        return sharedPLAYANDPAUSEBUTTON;
    }

    public void setAmbientPlayAndPauseButton(ImageView imageView) {
        ambientPlayAndPauseButton.setValue(imageView);
    }

    /**
     * Takes a boxed Integer, so a null passed here reaches observers as null.
     */
    public void setBeatProgress(Integer progress) {
        beatProgress.setValue(progress);
    }

    public LiveData<Integer> getBeatProgress() {
        return beatProgress;
    }

    public void setBreathworkTimerTextView(TextView breathWorkTimer) {
        breathWorkTimerText.setValue(breathWorkTimer);
    }

    public LiveData<TextView> getBreathworkTimerText() {
        return breathWorkTimerText;
    }

    public void setBreathworkProgress(Integer progress) {
        breathWorkProgress.setValue(progress);
    }

    public LiveData<Integer> getBreathworkProgress() {
        return breathWorkProgress;
    }

    /**
     * The inhale and exhale players are kept in separate fields, so each can be replaced without
     * affecting the other.
     */
    public void setMediaControllerINMutableLiveData(MediaPlayer mediaPlayer) {
        mediaControllerINMutableLiveData.setValue(mediaPlayer);
    }

    public LiveData<MediaPlayer> getMediaControllerIN() {
        return mediaControllerINMutableLiveData;
    }

    public void setMediaControllerOUTMutableLiveData(MediaPlayer mediaPlayer) {
        mediaControllerOUTMutableLiveData.setValue(mediaPlayer);
    }

    public LiveData<MediaPlayer> getMediaControllerOUT() {
        return mediaControllerOUTMutableLiveData;
    }

    public LiveData<String> getSessionBeatName() {
        return sessionBeatString;
    }

    public void setSessionBeatName(String beatname) {
        sessionBeatString.setValue(beatname);
    }

    public LiveData<CountDownTimer[]> getSharedBeatCountDownTimerArray() {
        return sharedBeatCountDownTimerArray;
    }

    /**
     * Observers receive the exact array passed in; a null array is stored as is.
     */
    public void setSharedBeatCountDownTimerArray(CountDownTimer[] timers) {
        sharedBeatCountDownTimerArray.setValue(timers);
    }

    public LiveData<Integer> getSharedCurrentCountDownTimerInt() {
        return sharedCurrentBeatPlayinInSession;
    }

    /**
     * Boxed Integer, so null is accepted and passed on to observers.
     */
    public void setSharedCurrentBeatPlayinInSession(Integer currentBeatPlayingInSession) {
        sharedCurrentBeatPlayinInSession.setValue(currentBeatPlayingInSession);
    }

    public LiveData<String> getBreathName() {
        return breathName;
    }

    public void setBreathName(String breath) {
        breathName.setValue(breath);
    }

    public LiveData<PlayListAdapter> getPlayListAdapter() {
        return playListAdapterMutableLiveData;
    }

    public void setPlayListAdapterMutableLiveData(PlayListAdapter adapter) {
        playListAdapterMutableLiveData.setValue(adapter);
    }

    public LiveData<List<SessionCustom>> getSessionCustomBeats() {
        return sessionCustomBeats;
    }

    /**
     * The list is stored without copying, so later changes to the caller's list are visible
     * through getValue() but do not trigger observers.
     */
    public void setSessionCustomBeats(List<SessionCustom> sessionCustoms) {
        sessionCustomBeats.setValue(sessionCustoms);
    }

    public void setSessionNumber(Integer number) {
        sessionNumberMutableLiveData.setValue(number);
    }

    public LiveData<Integer> getSessionNumber() {
        return sessionNumberMutableLiveData;
    }

    /**
     * A null Long is stored as is, so observers that unbox it must check for null first.
     */
    public void setMilliInFuture (Long milliInFuture) {
        milliInFutureMutableLiveData.setValue(milliInFuture);
    }

    public LiveData<Long> getMilliInFuture() {
        return milliInFutureMutableLiveData;
    }

    public void setSessionTextMutableLiveData(TextView sessionText) {
        this.sessionTextMutableLiveData.setValue(sessionText);
    }

    public LiveData<TextView> getSessionText() {
        return sessionTextMutableLiveData;
    }

    public void setBeatTextMutableLiveData(TextView beatText) {
        this.beatTextMutableLiveData.setValue(beatText);
    }

    public LiveData<TextView> getBeatText() {
        return beatTextMutableLiveData;
    }

    public void setBeatName(String beatText) {
        this.beatName.setValue(beatText);
    }

    public LiveData<String> getBeatName() {
        return beatName;
    }

    public void setBreathWorkCircleText(TextView text) {
        breathWorkCircleText.setValue(text);
    }

    public LiveData<TextView> getBreathWorkCircleText() {
        return breathWorkCircleText;
    }

    public void setBreathWorkCircleImageView(ImageView imageView) {
        breathWorkCircleImageView.setValue(imageView);
    }

    public LiveData<ImageView> getBreathWorkCircleImageView() {
        return breathWorkCircleImageView;
    }

    /**
     * The int argument is boxed on the way in, so values stored through this setter are never
     * null.
     */
    public void setCurrentINHALE(int inhale) {
        currentInhale.setValue(inhale);
    }

    public LiveData<Integer> getCurrentInhale() {
        return currentInhale;
    }

    public void setCurrentExhale(int exhale) {
        currentExhale.setValue(exhale);
    }

    public LiveData<Integer> getCurrentExhale() {
        return currentExhale;
    }

    public void setCount(int value) {
        count.setValue(value);
    }

    public LiveData<Integer> getCount() {
        return count;
    }

    /**
     * Kept apart from count, so setCount calls made after a pause leave this saved value
     * unchanged.
     */
    public void setPausedCount(int value) {
        pausedCount.setValue(value);
    }

    public LiveData<Integer> getPausedCount() {
        return pausedCount;
    }

    /**
     * Primitive boolean parameter, so values stored through this setter are never null, although
     * getValue() is still null before the first call.
     */
    public void setIsBreathingIn(boolean isBreathingIn) {
        this.isBreathingIn.setValue(isBreathingIn);
    }

    public LiveData<Boolean> getIsBreathingIn() {
        return isBreathingIn;
    }

    public void setIsBreathingOut(boolean isBreathingOut) {
        this.isBreathingOut.setValue(isBreathingOut);
    }

    public LiveData<Boolean> getIsBreathingOut() {
        return isBreathingOut;
    }

    /**
     * Observers of getIsBreathWorkPlaying are notified on every call, even when the flag is
     * unchanged.
     */
    public void setIsBreathWorkPlaying(boolean isPlaying) {
        isBreathworkPlaying.setValue(isPlaying);
    }

    public LiveData<Boolean> getIsBreathWorkPlaying() {
        return isBreathworkPlaying;
    }

    public void setBreathWorkGlobalPauseAndPlay(ImageView playAndPause) {
        breathWorkGlobalPauseAndPlay.setValue(playAndPause);
    }

    public LiveData<ImageView> getBreathWorkGlobalPauseAndPlay() {
        return breathWorkGlobalPauseAndPlay;
    }

    /**
     * Unlike the other flag setters this takes a boxed Boolean, so null can be stored and reach
     * observers.
     */
    public void setHasBreathWorkPlayedAtleastOnce(Boolean hasPlayed) {
        hasBreathWorkPlayedAtleastOnce.setValue(hasPlayed);
    }

    public LiveData<Boolean> getHasBreathWorkPlayedAtLeastOnce() {
        return hasBreathWorkPlayedAtleastOnce;
    }

}
