/*
 * Builds a two-row form for a card number and a card password, and checks what the user typed.
 * buildInputs must run before any read or write, since it creates the EditText fields and stores
 * them in inputs under their view ids; getInputText, setValue, validate and FocusRunnable all look
 * them up there. validate returns the first failing field with its message, or null when both
 * fields pass. Done on the password keyboard reports through the CardInfoListener, requestFocus
 * later moves focus to the card number and opens the keyboard, and leaving the window blanks both
 * fields.
 */
package com.garvotor.outsdk.pay.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.pay.OutRes;
import com.qihoo.gamecenter.plugin.common.utils.Utils;
import com.garvotor.outsdk.pay.PayButtonId;
import com.garvotor.outsdk.pay.listener.CardInfoListener;
import com.garvotor.outsdk.res.ResourceHelper;
import com.garvotor.outsdk.res.StyleApplier;

/**
 * card info input box
 *
 */
public class PayCardInfoInputor extends LinearLayout
{
    /**
     * data
     */
    private ResourceHelper resources;
    /**
     * Package-private so EditorActionHandler can read it; while it is null, Done on the password
     * is not consumed.
     */
    CardInfoListener listener;
    
    /**
     * gui
     */
    public static final int cardNumberId = PayButtonId.PAY_CARD_INFO_NUMBER.ordinal();
    /**
     * Both ids come from enum ordinals and serve as the EditText ids and as the keys into inputs.
     */
    public static final int passwordId = PayButtonId.PAY_CARD_INFO_PASSWORD.ordinal();
    /**
     * Maps each field id to its EditText; filled only by buildInputs.
     */
    SparseArray inputs;
    
    /**
     * constructors
     */
    public PayCardInfoInputor(Context context)
    {
        super(context);
        resources = ResourceHelper.getInstance(context);
        inputs = new SparseArray();
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_VERTICAL);
    }
    
    /**
     * check input
     */
    public final Pair validate()
    {
        // Spaces are removed before every check, so "1234 5678" counts as 8 characters and passes
        // the length test.
        String num = getInputText(cardNumberId).replace(" ", "");
        // Checks run in a fixed order and stop at the first failure: number empty, number under 8,
        // password empty, password under 8, then password with a character that is not a letter or
        // digit.
        if (TextUtils.isEmpty(num))
        {
            // The first element is the EditText that failed, so the caller can point at that
            // field; the second is the message to show.
            return new Pair(inputs.get(cardNumberId), OutRes.getString(OutRes.string.reinput_card_num));
        }
        if (num.length() < 8)
        {
            return new Pair(inputs.get(cardNumberId), OutRes.getString(OutRes.string.error_card_num));
        }
        String pwd = getInputText(passwordId).replace(" ", "");
        if (TextUtils.isEmpty(pwd))
        {
            return new Pair(inputs.get(passwordId), OutRes.getString(OutRes.string.reinput_card_password));
        }
        if (pwd.length() < 8)
        {
            return new Pair(inputs.get(passwordId), OutRes.getString(OutRes.string.error_card_password));
        }
        // "abcd1234" passes this check, while "abcd-123" fails on the hyphen and gets the literal
        // message.
        if (!isAlphanumeric(pwd.toCharArray()))
        {
            return new Pair(inputs.get(passwordId), "密码只能为数字和字母");
        }
        // Null means both fields passed.
        return null;
    }
    
    /**
     * build card info inputs
     */
    public final void buildInputs(int orientation)
    {
        // Clearing first lets the form be rebuilt, for example for another orientation, without
        // duplicate rows; appending under an existing key replaces the old EditText in inputs.
        this.removeAllViews();
        LinearLayout.LayoutParams lp = null;
        // Only this orientation value gets a fixed width of 300 dp; any other value stretches the
        // rows to the parent width.
        if (orientation == 65282)
        {
            lp = new LayoutParams(Utils.dip2px(getContext(), 300),
                    Utils.dip2px(getContext(), 40));
        }
        else
        {
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.dip2px(getContext(), 40));
        }
        // Only the first row's params get this 10 dp gap below it.
        lp.bottomMargin = Utils.dip2px(getContext(), 10);
        int horizontalPadding = Utils.dip2px(getContext(), 5);
        
        //layout for edit text
        LinearLayout wrapper = new LinearLayout(getContext());
        wrapper.setOrientation(LinearLayout.HORIZONTAL);
        resources.setBackground(wrapper, 0x840000B1);
        wrapper.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        wrapper.setGravity(Gravity.CENTER_VERTICAL);
        addView(wrapper, lp);
        
        LinearLayout.LayoutParams labelLp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        //label
        TextView cardnumLabel = new TextView(getContext());
        cardnumLabel.setText(OutRes.getString(OutRes.string.card_num));
        cardnumLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(getContext(), 13.3f));
        cardnumLabel.setLayoutParams(labelLp);
        cardnumLabel.setGravity(Gravity.CENTER);
        cardnumLabel.setTextColor(0xFF4B4B47);
        wrapper.addView(cardnumLabel);
        
        // Zero width with weight 1 lets the input take all the width the label leaves in the row.
        LinearLayout.LayoutParams noLabelLp = new LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        
        //number input
        EditText editText = new EditText(getContext());
        editText.setId(cardNumberId);
        editText.setHint(OutRes.getString(OutRes.string.reinput_card_num));
        editText.setHintTextColor(Color.LTGRAY);
        editText.setSingleLine();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(getContext(), 13.3f));
        // Moving focus down from the card number goes to the password field.
        editText.setNextFocusDownId(passwordId);
        editText.setPadding(horizontalPadding, 0, 0, 0);
        editText.setLayoutParams(noLabelLp);
        inputs.append(cardNumberId, editText);
        StyleApplier.getInstance().apply(editText, 20);
        wrapper.addView(editText);
        
        // A new params object for the second row, without the bottom margin of the first.
        if (orientation == 65282)
        {
            lp = new LayoutParams(Utils.dip2px(getContext(), 300), Utils.dip2px(getContext(), 40));
        }
        else
        {
            lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(getContext(), 40));
        }
        
        //layout for edit text
        wrapper = new LinearLayout(getContext());
        wrapper.setOrientation(LinearLayout.HORIZONTAL);
        resources.setBackground(wrapper, 0x840000B1);
        wrapper.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        wrapper.setGravity(Gravity.CENTER_VERTICAL);
        addView(wrapper, lp);
        
        labelLp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        
        //label
        TextView passwordLabel = new TextView(getContext());
        passwordLabel.setText(OutRes.getString(OutRes.string.password));
        passwordLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(getContext(), 13.3f));
        passwordLabel.setTextColor(0xFF4B4B47);
        passwordLabel.setGravity(Gravity.CENTER);
        passwordLabel.setLayoutParams(labelLp);
        wrapper.addView(passwordLabel);
        
        noLabelLp = new LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        
        //password input
        editText = new EditText(getContext());
        editText.setId(passwordId);
        editText.setLayoutParams(noLabelLp);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setSingleLine();
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Utils.parseSize(getContext(), 13.3f));
        editText.setHint(OutRes.getString(OutRes.string.reinput_card_password));
        editText.setHintTextColor(Color.LTGRAY);
        editText.setPadding(horizontalPadding, 0, 0, 0);
        // Sets the keyboard action to Done, which EditorActionHandler turns into a listener call.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setOnEditorActionListener(new EditorActionHandler(this));
        inputs.append(passwordId, editText);
        StyleApplier.getInstance().apply(editText, 20);
        wrapper.addView(editText);
    }
    
    /**
     * is alpha numeric
     */
    private static boolean isAlphanumeric(char[] chars)
    {
        for (char cc : chars)
        {
            // Only ASCII digits and letters pass; full-width digits or accented letters return
            // false, and an empty array returns true.
            if (!((cc >= '0' && cc <= '9') || (cc >= 'A' && cc <= 'Z')
                    || (cc >= 'a' && cc <= 'z')))
            {
                return false;
            }
        }
        return true;
    }
    
    /**
     * set card info listener
     */
    public final void setListener(CardInfoListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * get input text by field
     * @param field id of the input, cardNumberId or passwordId
     */
    public final String getInputText(int field)
    {
        // Throws if buildInputs has not yet created the field, because the lookup then returns
        // null.
        return ((EditText) inputs.get(field)).getText().toString();
    }
    
    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        if (inputs != null)
        {
            // Wipes the typed card number and password each time the view leaves the window.
            for (int i = 0; i < inputs.size(); i++)
            {
                ((EditText) inputs.valueAt(i)).setText("");
            }
        }
    }
    
    @Override
    public boolean requestFocus(final int direction, final Rect previouslyFocusedRect)
    {
        final boolean result = super.requestFocus(direction, previouslyFocusedRect);
        // Runs 200 ms after the normal focus request; the value returned comes from the normal
        // request, not from the delayed focus.
        postDelayed(new FocusRunnable(this), 200);
        return result;
    }
    
    /**
     * set value by field
     * @param field id of the input, cardNumberId or passwordId
     */
    public void setValue(final int field, final String value)
    {
        ((EditText) inputs.get(field)).setText(value);
    }
    
    /**
     * Aliases of cardNumberId and passwordId, under the same values.
     */
    public static final int CARD_NUMBER = cardNumberId;
    public static final int CARD_PASSWORD = passwordId;
    
    /**
     * get value by field, same as getInputText
     */
    public final String getValue(int field)
    {
        return getInputText(field);
    }
    
    /**
     * IME Done on the password submits through the listener
     */
    static final class EditorActionHandler implements TextView.OnEditorActionListener
    {
        private final PayCardInfoInputor inputor;
        
        EditorActionHandler(PayCardInfoInputor inputor)
        {
            this.inputor = inputor;
        }
        
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // Consumes Done only when a listener is set; otherwise it returns false so the default
            // editor handling proceeds.
            if (actionId == EditorInfo.IME_ACTION_DONE && inputor.listener != null)
            {
                // Reports button 0 with the password view as the source and null for the other two
                // arguments.
                inputor.listener.onBtnClick(0, v, null, null);
                return true;
            }
            return false;
        }
    }
    
    /**
     * focuses the card number and opens the keyboard
     */
    static final class FocusRunnable implements Runnable
    {
        private final PayCardInfoInputor inputor;
        
        FocusRunnable(PayCardInfoInputor inputor)
        {
            this.inputor = inputor;
        }
        
        @Override
        public void run()
        {
            View input = (View) inputor.inputs.get(cardNumberId);
            // The keyboard opens only if the card number field exists and actually takes focus.
            if (input != null && input.requestFocus())
            {
                ((InputMethodManager) inputor.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(input, 0);
            }
        }
    }
}
