/*
 * Immutable pair of quote text and author. Both values are fixed at construction, are never
 * checked, and may be null.
 */
package com.example.rbxproject;

/**
 * A quote of the day and its author.
 */
public class QuoteObject {
    private String quote;
    private String author;

    public QuoteObject(String quote, String author) {
        this.quote = quote;
        this.author = author;
    }

    public String getQuote() {
        return quote;
    }

    public String getAuthor() {
        return author;
    }
}
