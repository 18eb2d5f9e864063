/*
 * Draws a vertical scroll picker: a tinted band across the middle, a white line at one sixth of
 * the width carrying seven dots a fifth of the height apart, three text columns for the selected
 * entry, and faded labels for its neighbours above and below. setData pads three parallel lists
 * and keeps them in map_textlists. Dragging moves the dots through circle_cy. On release, the drag
 * direction steps text_index by one, the dots return to the centre, the texts are reloaded and
 * OnSelecteBack receives the real-item index. The view size is read only on the first draw.
 */
package com.pelmetor.chenlovellbracelet.view.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelmetor.chenlovellbracelet.R;

import java.util.ArrayList;
import java.util.HashMap;

public class View_VerticalLine extends View {
    private OnSelecteBack	onselecteback;

    /**
     * Cleared by the first draw, so the size is captured once and later resizes keep the old
     * layout.
     */
    private boolean				bool_init		= true;

    private String				text_left		= "";
    private String				text_centre		= "";
    private String				text_right		= getContext().getString(
            R.string.nodate);
    private String				text_up			= "";
    private String				text_down		= "";
    /**
     * Index into the padded lists; text_count is their padded length, which is 0 until setData
     * stores data.
     */
    private int					text_index;
    private int					text_count;

    private Paint				paint;
    private int					view_height;
    private int					view_weight;
    /**
     * Centre Y of the middle dot; drags move it, and release returns it to view_height/2.
     */
    private int					circle_cy;
    /**
     * Last Y seen during a drag, so each move applies only the change since the previous event.
     */
    private int					down_y;
    private int					action;

    private HashMap<String, ArrayList<String>> map_textlists;

    public View_VerticalLine(Context context) {
        super(context);
    }

    public View_VerticalLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initdata() {
        if (bool_init) {
            bool_init = false;
            view_height = getHeight();
            view_weight = getWidth();
            this.circle_cy = this.view_height / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        initdata();
        initview(canvas);
        Teixia(canvas);
    }

    /**
     * Draws the band at view_height/2 ± view_height/10 in integer maths. The three main texts
     * share a baseline view_height/40 below the centre, and the up and down labels sit one
     * band-height above and below. A new Paint is made on each draw and reused by Teixia, so
     * Teixia must run after this.
     */
    private void initview(Canvas canvas) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.parseColor("#a0134b7a"));
        canvas.drawRect(0, this.view_height / 2 - this.view_height / 5 / 2,
                view_weight, this.view_height / 2 + this.view_height / 5 / 2,
                paint);
        // Line width scales as view_height/208 but never drops below 1.
        this.paint
                .setStrokeWidth(this.view_height / 208 > 1 ? this.view_height / 208
                        : 1);
        paint.setColor(Color.WHITE);
        canvas.drawLine(this.view_weight / 6, 0, this.view_weight / 6,
                this.view_height, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(this.view_weight / 30);
        canvas.drawText(text_left, this.view_weight / 6 / 4, this.view_height
                / 2 + this.view_height / 40, paint);
        paint.setColor(Color.parseColor("#5be2fa"));
        paint.setTextSize(this.view_weight / 25);
        canvas.drawText(text_centre, this.view_weight / 6 + this.view_weight
                        / 25,
                this.view_height / 2 + this.view_height / 40, paint);
        paint.setColor(Color.WHITE);
        paint.setAlpha(240);
        paint.setTextSize(this.view_weight / 30);
        canvas.drawText(text_right, this.view_weight / 2 - this.view_weight
                / 10, this.view_height / 2 + this.view_height / 40, paint);

        paint.setColor(Color.WHITE);
        paint.setAlpha(150);
        paint.setTextSize(this.view_weight / 30);
        canvas.drawText(text_up, this.view_weight / 6 / 4, this.view_height / 2
                - this.view_height / 5 + this.view_height / 40, paint);

        paint.setColor(Color.WHITE);
        paint.setAlpha(150);
        paint.setTextSize(this.view_weight / 30);
        canvas.drawText(text_down, this.view_weight / 6 / 4, this.view_height
                / 2 + this.view_height / 5 + this.view_height / 40, paint);
    }

    /**
     * The two checks re-centre the dots once the middle one has moved a fifth of the height or
     * more from the centre. For height 500, circle_cy at or below 150, or at or above 350, resets
     * to 250.
     */
    private void Teixia(Canvas canvas) {
        paint.setColor(Color.parseColor("#9dcdf5"));
        // 上面
        if ((circle_cy - this.view_height / 5 * 2) <= ((-this.view_height / 5) / 2)) {
            circle_cy = this.view_height / 2;
        }
        // 下面
        if ((circle_cy + this.view_height / 5 * 2) >= (this.view_height + ((this.view_height / 5) / 2))) {
            circle_cy = this.view_height / 2;
        }

        canvas.drawCircle(this.view_weight / 6, circle_cy - this.view_height
                / 5 * 3, this.view_height / 30, paint);
        canvas.drawCircle(this.view_weight / 6, circle_cy - this.view_height
                / 5 * 2, this.view_height / 30, paint);
        canvas.drawCircle(this.view_weight / 6, circle_cy - this.view_height
                / 5, this.view_height / 30, paint);
        canvas.drawCircle(this.view_weight / 6, circle_cy, this.view_height
                / 30, paint);
        canvas.drawCircle(this.view_weight / 6, circle_cy + this.view_height
                / 5, this.view_height / 30, paint);
        canvas.drawCircle(this.view_weight / 6, circle_cy + this.view_height
                / 5 * 2, this.view_height / 30, paint);
        canvas.drawCircle(this.view_weight / 6, circle_cy + this.view_height
                / 5 * 3, this.view_height / 30, paint);

        // Within 5 px of the centre, the middle dot is redrawn one pixel larger in a deeper blue
        // to mark the rest position.
        if (Math.abs(circle_cy - this.view_height / 2) < 5) {
            paint.setColor(Color.parseColor("#2397f5"));
            canvas.drawCircle(this.view_weight / 6, this.view_height / 2,
                    this.view_height / 30 + 1, paint);
        }
    }

    /**
     * Y at touch-down, left unchanged through the drag so release can tell a tap from a drag.
     */
    int lastDownY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastDownY = down_y = (int) event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                int move_y = (int) event.getY();
                // Both branches add move_y - down_y, so circle_cy follows the finger in either
                // direction.
                if (move_y > down_y) {
                    circle_cy = circle_cy + (move_y - down_y);
                    invalidate();
                    down_y = move_y;
                } else {
                    circle_cy = circle_cy - (down_y - move_y);
                    invalidate();
                    down_y = move_y;
                }

                break;
            case MotionEvent.ACTION_UP:
                // Moving the dots down more than 10 px steps to the previous entry, and moving
                // them up more than 10 px steps to the next. The index stays within
                // 0..text_count-1, padding slots included; for example, with 5 entries at index 3,
                // a drag up reaches 4, the trailing padding, and another drag up stays at 4.
                if (circle_cy > this.view_height / 2 + 10) {
                    text_index = (text_index - 1) > 0 ? (text_index - 1) : 0;
                } else if (circle_cy < this.view_height / 2 - 10) {
                    text_index = (text_index + 1) >= text_count ? text_index
                            : (text_index + 1);
                }
                // invalidate only schedules a redraw, so these loops finish before any frame and
                // the dots return to the centre in one step.
                while (circle_cy > this.view_height / 2) {
                    this.circle_cy = this.circle_cy - 1;
                    invalidate();
                }
                while (circle_cy < this.view_height / 2) {
                    this.circle_cy = this.circle_cy + 1;
                    invalidate();
                }

                // text_count is non-zero only after setData has stored the map, so the lookups
                // below have data.
                if (text_count != 0) {
                    // Neighbour labels clamp at the ends, so at index 0 the up label repeats the
                    // current one.
                    text_up = map_textlists
                            .get("lefts")
                            .get((text_index - 1) >= 0 ? (text_index - 1) : 0);
                    text_left = map_textlists.get("lefts").get(text_index);
                    text_down = map_textlists.get("lefts").get(
                            (text_index + 1) >= text_count ? text_index
                                    : (text_index + 1));

                    text_centre = map_textlists.get("centres").get(text_index);
                    text_right = map_textlists.get("rights").get(text_index);
                    invalidate();
                    if (onselecteback != null) {
                        // Indexes 0 and text_count-1 are padding. Landing on either reports
                        // nothing, and this break also skips the tap check. Otherwise text_index-1
                        // is the item's position in the caller's trimmed list.
                        if (text_index - 1 != -1
                                && text_index - 1 != text_count - 2) {
                            onselecteback.onSelect(text_index - 1, text_left);
                        } else {
                            break;
                        }
                    }
                    // A release within 100 px of the vertical centre, after less than 10 px of
                    // travel since touch-down, counts as a tap and is reported after onSelect.
                    if ((Math.abs(event.getY() - getHeight() / 2) < 100 && Math
                            .abs(event.getY() - lastDownY) < 10)) {
                        if (onselecteback != null
                                && text_index - 1 != -1
                                && text_index - 1 != text_count - 2) {
                            onselecteback.onClickItem(text_index - 1, text_left);
                        }
                    }

                }

            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        // Returning true for every action keeps the rest of the gesture's events coming to this
        // view.
        return true;
    }

    @Override
    public void setClickable(boolean clickable) {
        // Ignores the argument, so the view always stays clickable.
        super.setClickable(true);
    }

    /**
     * Modifies the caller's lists. All three are trimmed to the shortest length, then get one
     * padding entry at each end (rights get the nodate text). The last real item is selected: 3
     * items give 5 entries and index 3. An empty list leaves the previous data in place.
     */
    public void setData(ArrayList<String> lefts, ArrayList<String> centres,
                        ArrayList<String> rights) {
        if (lefts.size() != 0 && centres.size() != 0 && rights.size() != 0) {
            if (lefts.size() != centres.size() || rights.size() != centres.size()
                    || lefts.size() != rights.size()) {
                int length;
                if (lefts.size() < centres.size()) {
                    length = lefts.size();
                } else {
                    length = centres.size();
                }

                // For example, sizes 4, 6 and 5 trim each list from its end down to 4.
                length = length < rights.size() ? length : rights.size();

                while (lefts.size() != length) {
                    lefts.remove(lefts.size() - 1);
                }
                while (centres.size() != length) {
                    centres.remove(centres.size() - 1);
                }
                while (rights.size() != length) {
                    rights.remove(rights.size() - 1);
                }
            }

            // Padding at both ends gives the first and last real items up and down neighbours to
            // show.
            lefts.add(0, "");
            centres.add(0, "");
            rights.add(0, getContext().getString(R.string.nodate));
            lefts.add("");
            centres.add("");
            rights.add(getContext().getString(R.string.nodate));

            this.map_textlists = new HashMap<String, ArrayList<String>>();
            map_textlists.put("lefts", lefts);
            map_textlists.put("centres", centres);
            map_textlists.put("rights", rights);

            // With a single item, lefts holds 3 entries, so text_up and text_down are the blank
            // padding around it.
            text_up = lefts.get((lefts.size() - 2) - 1);
            text_left = lefts.get(lefts.size() - 2);
            text_down = lefts.get(lefts.size() - 2 + 1);
            text_centre = centres.get(lefts.size() - 2);
            text_right = rights.get(lefts.size() - 2);
            text_index = lefts.size() - 2;
            text_count = lefts.size();
            // The map holds the caller's own list objects, so later changes made by the caller
            // through them affect this view. postInvalidate allows calls from a non-UI thread.
            postInvalidate();
        }
    }

    /**
     * index counts the padded list, so it must lie from 1 to text_count-2, and setData must have
     * stored data first; otherwise the lookups throw. It calls invalidate, so it belongs on the UI
     * thread, and it fires no callback.
     */
    public void setIndex(int index) {
        text_up = map_textlists.get("lefts").get(index - 1);
        text_left = map_textlists.get("lefts").get(index);
        text_down = map_textlists.get("lefts").get(index + 1);
        text_centre = map_textlists.get("centres").get(index);
        text_right = map_textlists.get("rights").get(index);
        text_index = index;
        invalidate();
    }

    public void setOnSelecteBack(OnSelecteBack ob) {
        this.onselecteback = ob;
    }

    /**
     * Includes the two padding entries: three items give 5, and 0 means no data yet.
     */
    public int getText_count() {
        return text_count;
    }

    /**
     * Both methods receive the selected item's index in the caller's trimmed list, with padding
     * excluded, and its left-column text.
     */
    public interface OnSelecteBack {
        void onSelect(int index, String selectebacktext);

        void onClickItem(int index, String selectebacktext);

    }
}
