// Stand-in replacement for Brigadier's Suggestions (a list of completion suggestions).
package com.mojang.brigadier.suggestion;

import java.util.List;

public class Suggestions {
    private final List<Suggestion> list;

    public Suggestions(List<Suggestion> list) {
        this.list = List.copyOf(list);
    }

    public List<Suggestion> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "Suggestions" + list;
    }
}
