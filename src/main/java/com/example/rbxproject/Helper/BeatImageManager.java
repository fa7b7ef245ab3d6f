/*
 * Holds a fixed table from catalogue beat titles to drawable resource ids, filled once when the
 * class is first used, and answers lookups by title. Matching is exact and case-sensitive, so a
 * title is found only when it is spelled character for character as a key here. Any title without
 * an entry, such as a custom beat's, gets 0 instead of an image.
 */
package com.example.rbxproject.Helper;

import com.example.rbxproject.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The image of each catalogue beat, by title, as the category lists show it. Favourites and recent
 * activity keep only the title.
 */
public class BeatImageManager {
    /**
     * Private and filled only in the static block below, so nothing changes it after class
     * initialisation.
     */
    private static final Map<String, Integer> IMAGES = new HashMap<>();

    static {
        IMAGES.put("Sleep", R.drawable.sleep_sleep_image);
        IMAGES.put("Lucid Dreaming", R.drawable.lucid_dreaming_image);
        IMAGES.put("Deep Sleep", R.drawable.deep_sleep_image);
        IMAGES.put("Astral Travel", R.drawable.astral_travel_image);
        // The key and the drawable name differ here; only the key is matched, so the lookup title
        // must be "Solfeggio Hypnopedia".
        IMAGES.put("Solfeggio Hypnopedia", R.drawable.twilight_learning_image);
        IMAGES.put("Insomnia Relief", R.drawable.insomnia_relief_image);
        IMAGES.put("Restorative Sleep", R.drawable.restorative_sleep_image);
        // Several keys point at images named after other entries, e.g. "Power Nap" gets
        // sleep_image and "Bliss" gets meditation_category_image.
        IMAGES.put("Power Nap", R.drawable.sleep_image);
        IMAGES.put("Deep Relaxation", R.drawable.deep_relaxation_image);
        IMAGES.put("Hypnagogia", R.drawable.hypnagogicstate_image);
        IMAGES.put("Wakeful Dreaming", R.drawable.wakeful_dreaming_image);
        IMAGES.put("Learning", R.drawable.study_active_learning_item);
        IMAGES.put("Focus", R.drawable.study_focus_item);
        IMAGES.put("Memory", R.drawable.study_memory_item);
        IMAGES.put("Flow", R.drawable.study_flow_item1);
        IMAGES.put("Intelligence", R.drawable.study_intelligence_item);
        IMAGES.put("Alertness", R.drawable.alertness_image);
        IMAGES.put("Information Retention", R.drawable.study_passive_learning_item);
        IMAGES.put("Problem Solving", R.drawable.study_problem_sloving_item);
        IMAGES.put("Entry Into Meditation", R.drawable.entry_into_meditation_image);
        IMAGES.put("Mantra", R.drawable.mantra_image);
        IMAGES.put("Inner Wisdom", R.drawable.spiritual_wisdom_image);
        IMAGES.put("Bliss", R.drawable.meditation_category_image);
        IMAGES.put("Third Eye", R.drawable.third_eye_image);
        IMAGES.put("Earth Resonance", R.drawable.earth_resonance_image);
        IMAGES.put("Purpose", R.drawable.find_your_purpose_image);
        IMAGES.put("Inner Peace", R.drawable.inner_peace_image);
        IMAGES.put("Intuition", R.drawable.intuition_image);
        IMAGES.put("Insight Meditation", R.drawable.quantum_insight_image);
        IMAGES.put("Unity", R.drawable.unity_image);
        IMAGES.put("Improve Sensitivity", R.drawable.improved_sensitivity);
        IMAGES.put("Reduce Stress", R.drawable.reduce_stress_image);
        IMAGES.put("Nerve Regeneration", R.drawable.nerve_regeneration_image);
        IMAGES.put("Body Relaxation", R.drawable.body_relaxation_image);
        IMAGES.put("Energizer", R.drawable.energizer_image);
        IMAGES.put("Creativity", R.drawable.creativity_image);
        IMAGES.put("Confidence", R.drawable.courage_and_confidence_image);
        IMAGES.put("Motivation", R.drawable.motivation_image);
        IMAGES.put("Visualization", R.drawable.visualization_image);
        IMAGES.put("Clarity", R.drawable.clarity_image);
        IMAGES.put("Habit Change", R.drawable.habit_change_image);
        IMAGES.put("Decision Making", R.drawable.decision_making_image);
        IMAGES.put("Introspection", R.drawable.introspection_image);
        IMAGES.put("Emotional Intelligence", R.drawable.emotional_acceptance_image);
        IMAGES.put("Satisfaction", R.drawable.satisfaction_image);
        IMAGES.put("Euphoria", R.drawable.euphoria_image);
        IMAGES.put("Calm", R.drawable.calm_image);
        IMAGES.put("Self Love", R.drawable.self_love_image);
        IMAGES.put("Positivity", R.drawable.positivity_image);
        IMAGES.put("Gratitude", R.drawable.gratitude_image);
        IMAGES.put("Universal Healing", R.drawable.universal_healing_image);
        // The ampersand and its spaces are part of the key, so only "Headaches & Migraines"
        // exactly finds this image.
        IMAGES.put("Headaches & Migraines", R.drawable.headache_image);
        IMAGES.put("Overcome Addiction", R.drawable.overcome_addiction_image);
        IMAGES.put("Anxiety Relief", R.drawable.anxiety_relief_image);
        IMAGES.put("Depression Relief", R.drawable.depression_relief_image);
        IMAGES.put("Pain Relief", R.drawable.pain_relief_image);
    }

    /** 0 for a title that is not in the catalogue, such as a custom beat's. */
    public static int getBeatImage(String title) {
        // A HashMap allows a null key, and none is stored, so a null title also gives null here
        // and then 0.
        Integer image = IMAGES.get(title);
        // 0 is Android's null resource id, so callers can test the result against 0 to tell a
        // catalogue beat from any other.
        return image == null ? 0 : image;
    }
}
