/*
 * Fills a detail screen for a taken order with its table name, order code and creation date, read
 * from a TakingOrderDetailsInfo in the arguments under "model".
 */
package com.evsaria.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsaria.entitys.TakingOrderDetailsInfo;
import com.evsaria.shopkeeper.R;

public class TakedOrderDetails extends Fragment {

    private TextView tableName;
    private TextView orderNumber;
    private TextView bookTime;
    private TakingOrderDetailsInfo info;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.fragment_taked_order_derails,null);


        // getArguments() must not be null here. A null info returns the layout with no text filled
        // in.
        info=(TakingOrderDetailsInfo) getArguments().getSerializable("model");
        if (info!=null) {
            tableName= (TextView) root.findViewById(R.id.table_name);
            tableName.setText(info.getTableName());
            orderNumber= (TextView) root.findViewById(R.id.order_number);
            orderNumber.setText(info.getOrderCode());
            bookTime= (TextView) root.findViewById(R.id.book_time);
            bookTime.setText(info.getCreateDate());
        }

        return root;
    }
}
