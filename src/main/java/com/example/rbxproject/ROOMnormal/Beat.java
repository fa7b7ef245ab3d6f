package com.example.rbxproject.ROOMnormal;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "beat_table")
public class Beat {

        /**
         * Generated on insert when the value is 0, which is what the constructor leaves it as;
         * rows read back get it through setId.
         */
        @PrimaryKey(autoGenerate = true)
        private int id;
        private String title;
        private String description;
        private String category;
        /**
         * Separate from id: the constructor sets it and a copy made through the constructor keeps
         * it, while id changes with each new insert.
         */
        private int identity;
        private float carrier, beat;

    public Beat(String title, String description, int identity, String category, float carrier, float beat) {
        this.title = title;
        this.description = description;
        this.identity = identity;
        this.category = category;
        this.carrier = carrier;
        this.beat = beat;
    }


    public float getCarrier() {
            return carrier;
        }

        public void setCarrier(float carrier) {
            this.carrier = carrier;
        }

        public float getBeat() {
            return beat;
        }



        public void setBeat(float beat) {
            this.beat = beat;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }


        public void setId(int id) {
            this.id = id;
        }


    public String getTitle() {
            return title;
        }

        public int getIdentity() {
            return identity;
        }

        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

}
