package id.bravarex.application.matiklaundry.TRANSAKSI;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

/**
 * Click listener that holds THome and the form views it was created with, and forwards them to
 * THome on click.
 */
public final class THome$$ExternalSyntheticLambda4 implements View.OnClickListener {
    public final THome f$0;
    public final EditText f$1;
    public final EditText f$10;
    public final RadioButton f$11;
    public final RadioButton f$12;
    public final EditText f$13;
    public final CheckBox f$14;
    public final EditText f$15;
    public final EditText f$16;
    public final RadioButton f$2;
    public final RadioButton f$3;
    public final RadioButton f$4;
    public final RadioButton f$5;
    public final RadioButton f$6;
    public final RadioButton f$7;
    public final RadioButton f$8;
    public final RadioButton f$9;

    /**
     * The number in each field name is its constructor position, which is also its argument
     * position in onClick.
     */
    public THome$$ExternalSyntheticLambda4(THome tHome, EditText editText, RadioButton radioButton, RadioButton radioButton2, RadioButton radioButton3, RadioButton radioButton4, RadioButton radioButton5, RadioButton radioButton6, RadioButton radioButton7, RadioButton radioButton8, EditText editText2, RadioButton radioButton9, RadioButton radioButton10, EditText editText3, CheckBox checkBox, EditText editText4, EditText editText5) {
        this.f$0 = tHome;
        this.f$1 = editText;
        this.f$2 = radioButton;
        this.f$3 = radioButton2;
        this.f$4 = radioButton3;
        this.f$5 = radioButton4;
        this.f$6 = radioButton5;
        this.f$7 = radioButton6;
        this.f$8 = radioButton7;
        this.f$9 = radioButton8;
        this.f$10 = editText2;
        this.f$11 = radioButton9;
        this.f$12 = radioButton10;
        this.f$13 = editText3;
        this.f$14 = checkBox;
        this.f$15 = editText4;
        this.f$16 = editText5;
    }

    @Override
    public final void onClick(View view) {
        // Passes the views themselves, not their contents, so the target sees their state at click
        // time; the clicked view goes last.
        this.f$0._lambda$popup_inputan$53$id_bravarex_application_matiklaundry_TRANSAKSI_THome(this.f$1, this.f$2, this.f$3, this.f$4, this.f$5, this.f$6, this.f$7, this.f$8, this.f$9, this.f$10, this.f$11, this.f$12, this.f$13, this.f$14, this.f$15, this.f$16, view);
    }
}
