/*
 * Binds a list of Cheque beans to rows of the cell_cheque layout. Each row shows the cheque
 * number, date, bearer, amount in words and amount. A remove button deletes the cheque through
 * ChequeDBML first, and only then takes it out of the in-memory list and refreshes the view. The
 * list is held by reference, so removals also change the caller's list. A ViewHolder stored in
 * each row's tag caches the child views between binds.
 */
package pk.talbelix.sdms.smartsales.adapters;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import pk.talbelix.sdms.smartsales.R;
import pk.talbelix.sdms.smartsales.bean.Cheque;
import pk.talbelix.sdms.smartsales.dbml.ChequeDBML;
import pk.talbelix.sdms.smartsales.utilities.AppToast;

public class ListViewChequeAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Cheque> chequeArrayList;
    private final LayoutInflater layoutInflater;
    private final ChequeDBML chequeDBML;

    /**
     * Keeps the caller's list without copying it, so rows always reflect that list's current
     * contents and size.
     */
    public ListViewChequeAdapter(Context context, ArrayList<Cheque> chequeArrayList) {
        this.context = context;
        this.chequeArrayList = chequeArrayList;
        this.layoutInflater =
                (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One ChequeDBML is created per adapter and shared by the remove button of every row.
        chequeDBML = new ChequeDBML(context);
    }

    @Override
    public int getCount() {
        return chequeArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return chequeArrayList.get(position);
    }

    /**
     * Every row reports id 0, so item ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.cell_cheque, null);
            viewHolder = new ViewHolder();
            viewHolder.txtChequeNum = view
                    .findViewById(R.id.txtChequeNum);
            // Scrolling movement lets long text scroll inside its fixed-size cell; the date label
            // and button are not given it.
            viewHolder.txtChequeNum.setMovementMethod(new ScrollingMovementMethod());
            viewHolder.lblChequeDate = view
                    .findViewById(R.id.lblChequeDate);
            viewHolder.txtBearer = view
                    .findViewById(R.id.txtBearer);
            viewHolder.txtBearer.setMovementMethod(new ScrollingMovementMethod());
            viewHolder.txtAmountWords = view
                    .findViewById(R.id.txtAmountWords);
            viewHolder.txtAmountWords.setMovementMethod(new ScrollingMovementMethod());
            viewHolder.txtAmount = view
                    .findViewById(R.id.txtAmount);
            viewHolder.txtAmount.setMovementMethod(new ScrollingMovementMethod());
            viewHolder.btnRemoveCheque = view
                    .findViewById(R.id.btnRemoveCheque);
            // The holder is stored in the tag so a recycled row reuses its found views instead of
            // searching again.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final Cheque cheque = chequeArrayList.get(position);
        // Concatenating with "" always sends text to setText; if a getter returns an int, setText
        // would read the bare int as a string resource id.
        viewHolder.txtChequeNum.setText("" + cheque.getChequeNum());
        viewHolder.lblChequeDate.setText("" + cheque.getChequeDate());
        viewHolder.txtBearer.setText("" + cheque.getBearer());
        viewHolder.txtAmountWords.setText("" + cheque.getAmountWords());
        viewHolder.txtAmount.setText("" + cheque.getAmount());


        // The listener is replaced on every bind, so a recycled row's button acts on the cheque
        // bound most recently, captured in the final local.
        viewHolder.btnRemoveCheque.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                int rowsDeleted = chequeDBML.deleteCheque(cheque.getId());

                // The list and views change only when the database reports at least one deleted
                // row; a result of zero leaves the row in place with no message.
                if (rowsDeleted > 0) {
                    AppToast.Show(context, "Cheque delete.");
                    chequeArrayList.remove(position);
                    notifyDataSetChanged();
                    notifyDataSetInvalidated();
                }
            }
        });

        return view;
    }

    public static class ViewHolder {
        private TextView txtChequeNum;
        private TextView lblChequeDate;
        private TextView txtBearer;
        private TextView txtAmountWords;
        private TextView txtAmount;
        private Button btnRemoveCheque;

    }
}
