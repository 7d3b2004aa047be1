/*
 * Edit text that inserts mention tokens for addresses and keeps each token whole while editing. A
 * token is the at char, a display name and a separator char (code 7); atAddressMap maps each token
 * string to the addresses inserted under it, and maxAtLength caps how far searches around the
 * cursor look. Selection changes move the cursor or range out of tokens. A delete key press just
 * after a token's separator, or over a selected range, removes whole tokens along with their map
 * entries. getContent turns separators into spaces before returning the text.
 */
package com.alibaba.alimei.mail.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.doraemon.performance.DDStringBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.BodyEditor;
import unnamed.MailRecipientHelper;
import unnamed.StringUtils2;

public class GuardAtEditText extends EditText implements View.OnKeyListener, BodyEditor {

    /**
     * Maps each token string, including its at and separator chars, to its models; inserting an
     * equal model again appends to the same list, and removeAtRange drops one entry per deleted
     * token.
     */
    public Map<String, List<AddressModel>> atAddressMap = new HashMap<String, List<AddressModel>>();
    public char atChar = '@';
    /**
     * Ends each token; toDisplayKey strips it from names and getContent replaces it with a space.
     */
    public char separatorChar = (char) 7;
    /**
     * Search window around the cursor; it starts at 2, grows to the length of each longer token
     * inserted, and is recomputed from the remaining keys (0 if none) when the longest token is
     * removed.
     */
    private int maxAtLength = 2;
    /**
     * When false, token insertion, selection snapping, token deletion and the separator cleanup in
     * getContent are all skipped.
     */
    public boolean guardEnabled = true;

    public GuardAtEditText(Context context) {
        super(context);
        setOnKeyListener(this);
    }

    public GuardAtEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnKeyListener(this);
    }

    public GuardAtEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnKeyListener(this);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        if (!guardEnabled) {
            return;
        }
        // 有选中区域的时候，判断两点位置
        int left;
        int right;
        // A caret inside a token moves to the token's start: in "hi @Ann" plus separator, with the
        // caret at 5, the at char is found at 3 and the separator at 7, so the caret moves to 3;
        // setSelection calls back into this method with the new position.
        if (selStart == selEnd) {
            left = findAtBoundary(selStart, true);
            if (left < 0)
                return;
            setSelection(left);
        } else {
            // Each end moves on its own: the start to its token's start, the end to just past its
            // token's separator; an end outside any token stays where it is.
            left = findAtBoundary(selStart, true);
            right = findAtBoundary(selEnd, false);
            if (left < 0 && right < 0)
                return;
            setSelection(left >= 0 ? left : selStart, right >= 0 ? right : selEnd);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of delete is handled; returning true stops the default one-character
        // delete.
        if (guardEnabled && KeyEvent.KEYCODE_DEL == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
            int selStart = getSelectionStart();
            int selEnd = getSelectionEnd();
            String inputContent = getText().toString();
            if (selStart == selEnd) {
                if (selStart <= 0) {
                    return false;
                }
                // With a caret, only a delete right after a separator can remove a token; in every
                // other case normal deletion runs.
                if (separatorChar != inputContent.charAt(selStart - 1)) {
                    return false;
                }
            } else {
                // A selected range is always deleted here, and any known tokens inside it are
                // dropped from the map.
                removeAtRange(selStart, selEnd);
                return true;
            }

            String content = getText().toString();
            // Looks back at most maxAtLength chars for the at char: with "hi @Ann" plus separator,
            // caret 8 and maxAtLength 5, check holds the token at index 0, the key matches, and
            // chars 3 to 8 are removed.
            int left = selStart - maxAtLength;
            if (left < 0) {
                left = 0;
            }
            String check = content.substring(left, selStart);
            int index = check.lastIndexOf(atChar);
            if (index >= 0) {
                String sub = check.substring(index);
                if (atAddressMap.containsKey(sub)) {
                    left = left + index;
                } else {
                    left = -1;
                }
            } else {
                left = -1;
            }
            if (left >= 0) {
                removeAtRange(left, selEnd);
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public String getContent() {
        // With the guard on, the widget text is also reset to the converted string; after that the
        // tokens lack separators and are no longer found as tokens, while atAddressMap keeps its
        // entries.
        String content = getText().toString();
        if (guardEnabled) {
            content = content.replace(separatorChar, ' ');
            setText(content);
        }
        return content;
    }

    @Override
    public final void insertAtAddresses(final List<AddressModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        for (AddressModel model : list) {
            // Checked for each model, so with the guard off nothing is inserted.
            if (!guardEnabled) {
                continue;
            }
            if (model == null) {
                continue;
            }
            if (TextUtils.isEmpty(model.address)) {
                continue;
            }
            // A model needs both an address and an alias; the alias becomes the token name.
            if (TextUtils.isEmpty(model.alias)) {
                continue;
            }
            String tmpKey = model.alias;
            List<AddressModel> tmplts = atAddressMap.get(toAtToken(tmpKey));
            // If the alias token already maps to a different first model, the key becomes the
            // alias followed by the address in parentheses so the two are told apart; an equal
            // model keeps the alias key and joins its list.
            if (tmplts != null && tmplts.size() != 0) {
                if (!(model.equals(tmplts.get(0)))) {
                    DDStringBuilder sb = new DDStringBuilder();
                    if (null != model) {
                        sb.append(model.alias);
                        sb.append("(");
                        sb.append(model.address);
                        sb.append(")");
                    }
                    tmpKey = sb.toString();
                    tmplts = atAddressMap.get(toAtToken(tmpKey));
                    if (null == tmplts) {
                        tmplts = new ArrayList<AddressModel>();
                    }
                }
            } else {
                if (tmplts == null) {
                    tmplts = new ArrayList<AddressModel>();
                }
            }

            // toDisplayKey turns any at char in the name into '#' and drops separators, so the
            // token has exactly one of each, at its ends.
            String atName = toDisplayKey(tmpKey);
            if (TextUtils.isEmpty(atName)) {
                atName = null;
            } else {
                atName = StringUtils2.join(new String[]{
                        String.valueOf(atChar),
                        atName,
                        String.valueOf(separatorChar),
                });
            }
            if (TextUtils.isEmpty(atName)) {
                continue;
            }
            // The model is recorded under its key before the text is inserted at the selection
            // start, or appended when there is no selection.
            tmplts.add(model);
            atAddressMap.put(atName, tmplts);
            int begin = getSelectionStart();
            Editable editable = getEditableText();
            if (begin >= 0) {
                editable.insert(begin, atName);
            } else {
                editable.append(atName);
            }
            // Grow the window so later boundary checks can span the whole new token.
            if (atName.length() > maxAtLength) {
                maxAtLength = atName.length();
            }
        }
    }

    @Override
    public List<AddressModel> getAtList() {
        return MailRecipientHelper.toList(atAddressMap);
    }

    @Override
    public final void clearAtList() {
        // Token text left in the editor stops being recognized, because every lookup needs a map
        // key.
        atAddressMap.clear();
    }

    @Override
    public final boolean isAtListEmpty() {
        return atAddressMap.isEmpty();
    }

    @Override
    public void setContent(String content) {
        // Sets text without touching atAddressMap, so text that matches existing keys is still
        // treated as tokens.
        super.setText(content);
    }

    /**
     * Builds the map key for a name as at char, cleaned name, separator; insertAtAddresses builds
     * its token string the same way, so lookups find existing entries.
     */
    private String toAtToken(String key) {
        return StringUtils2.join(new String[]{
                String.valueOf(atChar),
                toDisplayKey(key),
                String.valueOf(separatorChar),
        });
    }

    /**
     * Returns null for an empty name; otherwise "a@b" becomes "a#b", and separator chars are
     * removed.
     */
    private String toDisplayKey(String key) {
        String tmpKey = null;
        if (TextUtils.isEmpty(key)) {
            return tmpKey;
        }
        tmpKey = key;
        if (tmpKey.indexOf(atChar) >= 0 || tmpKey.indexOf(separatorChar) >= 0) {
            DDStringBuilder tmp = new DDStringBuilder();
            for (int i = 0; i < tmpKey.length(); i++) {
                char a = tmpKey.charAt(i);
                if (a == atChar) {
                    tmp.append('#');
                } else if (a != separatorChar) {
                    tmp.append(a);
                }
            }
            tmpKey = tmp.toString();
        }
        return tmpKey;
    }

    /**
     * Returns the token's start when getLeft is true and the index just past its separator
     * otherwise, or -1 when selPos is not inside a token found in atAddressMap; it takes the last
     * at char within maxAtLength before selPos and the first separator within maxAtLength after
     * it.
     */
    private int findAtBoundary(int selPos, boolean getLeft) {
        int ret = -1;
        String content = getText().toString();
        int left = selPos - maxAtLength;
        if (left < 0) {
            left = 0;
        }
        String leftStr = content.substring(left, selPos);
        int start = leftStr.lastIndexOf(atChar);
        if (start >= 0) {
            int right = selPos + maxAtLength;
            if (right > content.length()) {
                right = content.length();
            }
            String rightStr = content.substring(selPos, right);
            int end = rightStr.indexOf(separatorChar);
            if (end >= 0) {
                start += left;
                // leftStr.length() + left equals selPos, so this turns the separator's offset in
                // rightStr into an exclusive end index in content.
                end = leftStr.length() + left + end + 1;
                String sub = content.substring(start, end);
                if (atAddressMap.containsKey(sub)) {
                    if (getLeft) {
                        ret = start;
                    } else {
                        ret = end;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Scans the range for at-to-separator pairs, updating the map for each known token, then
     * deletes the whole range and places the caret at its start; returns how many known tokens
     * were found.
     */
    private int removeAtRange(int left, int right) {
        int num = 0;
        String content = getText().toString();
        String part = content.substring(left, right);
        int au = 0;
        int av = 0;
        while (au >= 0 && au < part.length()) {
            au = part.indexOf(atChar, au);
            av = part.indexOf(separatorChar, au);
            if (au >= 0 && av >= 0) {
                String atName = part.substring(au, av + 1);
                au = av + 1;
                if (atAddressMap.containsKey(atName)) {
                    if (!TextUtils.isEmpty(atName)) {
                        List<AddressModel> tmpList = atAddressMap.get(atName);
                        if (tmpList != null) {
                            // Removing the last address drops the key; otherwise the newest
                            // address is taken off the list, matching repeated insertions of one
                            // name.
                            if (tmpList.size() <= 1) {
                                atAddressMap.remove(atName);
                                // The removed token may have been the longest, so the window is
                                // recomputed: with keys of length 5 and 8, removing the 8 leaves
                                // 5.
                                if (atName.length() >= maxAtLength) {
                                    Iterator<String> it = atAddressMap.keySet().iterator();
                                    int maxLength = 0;
                                    while (it.hasNext()) {
                                        String key = it.next();
                                        if (key != null && key.length() > maxLength) {
                                            maxLength = key.length();
                                        }
                                    }
                                    maxAtLength = maxLength;
                                }
                            } else {
                                tmpList.remove(tmpList.size() - 1);
                            }
                        }
                    }
                    num++;
                }
            } else {
                break;
            }
        }
        DDStringBuilder builder = new DDStringBuilder();
        builder.append(content.substring(0, left));
        builder.append(content.substring(right));
        String tmpContent = builder.toString();
        setText(tmpContent);
        setSelection(left);
        return num;
    }

    @Override
    public void destroy() {
        atAddressMap.clear();
    }
}
