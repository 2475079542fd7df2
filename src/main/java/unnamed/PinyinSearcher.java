/*
 * Filters a list of texts by a query. An entry matches if the query is found in its text, its
 * given pinyin string, or any full spelling or initial-letter string built from a shared map of
 * characters to readings. setEntries turns [text, pinyin] pairs into entries, and each entry
 * builds every combination of its characters' readings once, when it is constructed. search then
 * tests each entry and returns the matching texts in input order. The static pinyinMap must be set
 * before setEntries; entries built without it get no generated spellings.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class PinyinSearcher {
    /**
     * Shared by all instances. Keys are single-character strings, and values are lists of maps
     * holding a "yin" reading.
     */
    public static HashMap pinyinMap;
    public ArrayList entries = null;
    public boolean caseSensitive = false;

    public ArrayList search(String input) {
        ArrayList result = new ArrayList();
        // Until setEntries has been called, every search returns an empty list.
        if (this.entries == null) {
            return result;
        }
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            PinyinEntry e = (PinyinEntry) it.next();
            // A null or blank query matches every entry, so search then returns every text.
            if (PinyinEntry.matches(e, input, this.caseSensitive)) {
                result.add(e.getText());
            }
        }
        return result;
    }

    public void setEntries(ArrayList texts) {
        // Replaces any earlier entries rather than adding to them.
        this.entries = new ArrayList();
        Iterator it = texts.iterator();
        while (it.hasNext()) {
            String[] pair = (String[]) it.next();
            // Pairs that are null or hold fewer than two strings are skipped. pair[0] is the text
            // and pair[1] is its pinyin.
            if (pair != null && pair.length >= 2) {
                this.entries.add(new PinyinEntry(pair[0], pair[1], pinyinMap));
            }
        }
    }

    public static class PinyinEntry {
        public String pinyin;
        public String text;
        public ArrayList pinyinList = new ArrayList();
        public ArrayList firstLetters = new ArrayList();

        public static boolean matches(PinyinEntry e, String query, boolean caseSensitive) {
            return e.matchesQuery(query, caseSensitive);
        }

        public PinyinEntry(String text, String pinyin, HashMap pinyinMap) {
            this.text = text;
            this.pinyin = pinyin;
            // buildPinyin reads this.text, so text is assigned first, and it must be non-null
            // whenever the map is non-empty.
            buildPinyin(pinyinMap);
        }

        public String getText() {
            return this.text;
        }

        public final boolean matchesQuery(String query, boolean caseSensitive) {
            // A null or whitespace-only query matches every entry.
            if (query != null && query.trim().length() > 0) {
                // Unless case-sensitive, the text is compared lowercased. Pinyin and initials are
                // compared as stored.
                String key = caseSensitive ? query : query.toLowerCase();
                // Checks run in order: the text, the stored pinyin, each generated spelling, then
                // each initial string; the first hit returns true. A null text skips straight to
                // the pinyin checks.
                if (this.text == null || !(caseSensitive ? this.text : this.text.toLowerCase()).contains(key)) {
                    if (this.pinyin != null && this.pinyin.contains(key)) {
                        return true;
                    }
                    Iterator it = this.pinyinList.iterator();
                    while (it.hasNext()) {
                        String p = (String) it.next();
                        if (p.contains(key)) {
                            return true;
                        }
                    }
                    Iterator it2 = this.firstLetters.iterator();
                    while (it2.hasNext()) {
                        String fl = (String) it2.next();
                        if (fl.contains(key)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }
            return true;
        }

        public final void buildPinyin(HashMap pinyinMap) {
            if (pinyinMap != null && pinyinMap.size() > 0) {
                char[] textArr = this.text.toCharArray();
                ArrayList words = new ArrayList();
                for (char c : textArr) {
                    // Each value is a list of maps whose "yin" key holds one reading. A character
                    // missing from the map gets one empty reading, as "none" does.
                    ArrayList readings = (ArrayList) pinyinMap.get(String.valueOf(c));
                    int count = readings == null ? 0 : readings.size();
                    // A character with no readings contributes one empty reading, so the expansion
                    // passes through it instead of producing no combinations at all.
                    String[] pinyinArray = count == 0 ? new String[]{""} : new String[count];
                    for (int i = 0; i < count; i++) {
                        String p = (String) ((HashMap) readings.get(i)).get("yin");
                        if ("none".equals(p)) {
                            p = "";
                        }
                        pinyinArray[i] = p;
                    }
                    words.add(pinyinArray);
                }
                // The sets drop duplicate combinations. The lists then receive them in no fixed
                // order.
                HashSet pinyinOutSet = new HashSet();
                HashSet firstLetterOutSet = new HashSet();
                // For example, two characters with readings [bei] and [jing, qing] yield "beijing"
                // and "beiqing", with initials "bj" and "bq". The number of combinations is the
                // product of each character's reading count, so it grows fast for long texts.
                expandCombinations("", "", pinyinOutSet, firstLetterOutSet, words);
                this.pinyinList.addAll(pinyinOutSet);
                this.firstLetters.addAll(firstLetterOutSet);
            }
        }

        // Collects every combination of full pinyin and of initial letters over the readings of each character
        public final void expandCombinations(String pinyin, String firstLetter, HashSet pinyinOutSet, HashSet firstLetterOutSet, ArrayList words) {
            // All characters have been consumed, so the accumulated spelling and initials form one
            // complete combination.
            if (words.size() <= 0) {
                pinyinOutSet.add(pinyin);
                firstLetterOutSet.add(firstLetter);
                return;
            }
            String[] readings = (String[]) words.get(0);
            ArrayList nextWords = new ArrayList();
            // The list is copied so that the caller's list stays intact for its remaining readings
            // in the loop.
            nextWords.addAll(words);
            nextWords.remove(0);
            for (String reading : readings) {
                if (reading.length() > 0) {
                    expandCombinations(pinyin + reading, firstLetter + reading.charAt(0), pinyinOutSet, firstLetterOutSet, nextWords);
                } else {
                    // An empty reading adds nothing to either string but still moves on to the
                    // next character.
                    expandCombinations(pinyin, firstLetter, pinyinOutSet, firstLetterOutSet, nextWords);
                }
            }
        }

        @Override
        public String toString() {
            // The result shows the text with its generated spellings and initials. The stored
            // pinyin field is not included.
            HashMap map = new HashMap();
            map.put("text", this.text);
            map.put("pinyin", this.pinyinList);
            map.put("firstLatters", this.firstLetters);
            return map.toString();
        }
    }
}
