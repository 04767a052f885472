/*
 * Fills a list with bank cards, one row per Bankcard, showing the account name, card kind, card
 * number, bank and opening branch with Chinese labels. Each row's delete button is visible only
 * while isShow is true and reports the tapped position to the DeleteListener given at
 * construction. setisShow only changes the flag, so rows already on screen keep their old
 * visibility until the caller calls notifyDataSetChanged.
 */
package com.bradano.yohoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradano.yohoo.R;
import com.bradano.yohoo.bean.Bankcard;

import java.util.List;

public class BankCard_Adapter extends BaseAdapter {
	Context context;
	List<Bankcard> list;
	boolean isShow = false;
	private DeleteListener click;

	public void setisShow(boolean show) {
		isShow = show;
	}

	public boolean getisShow() {
		return isShow;
	}

	public BankCard_Adapter(Context context, List<Bankcard> list,
			DeleteListener click) {
		super();
		this.context = context;
		this.list = list;
		this.click = click;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		Viewholder viewholder = null;
		// A new row is inflated and its views cached in a Viewholder only when the list offers no
		// recycled row; a recycled row reuses the holder stored in its tag.
		if (view == null) {
			view = View.inflate(context, R.layout.bankcard_list_item, null);
			viewholder = new Viewholder();
			viewholder.name = (TextView) view.findViewById(R.id.name);
			viewholder.cardtype = (TextView) view.findViewById(R.id.cardtype);
			viewholder.cardnum = (TextView) view.findViewById(R.id.cardnum);
			viewholder.bankname = (TextView) view.findViewById(R.id.bankname);
			viewholder.openbank = (TextView) view.findViewById(R.id.openbank);
			viewholder.text_delete = (TextView) view
					.findViewById(R.id.text_delete);
			view.setTag(viewholder);
		} else {
			viewholder = (Viewholder) view.getTag();
		}
		// The listener is replaced on every bind, so a recycled row reports its current position
		// rather than the one it was first built for.
		viewholder.text_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click.deleteClick(position);

			}
		});
		// A null name leaves the field blank instead of showing the label alone.
		viewholder.name
				.setText(list.get(position).getName() == null ? "" : "户名："
						+ list.get(position).getName());
		String cardtype = "";
		// Card type "1" shows savings card, any other non-null value shows credit card, and null
		// leaves the text empty.
		if (list.get(position).getCardtype() != null) {
			if (list.get(position).getCardtype().equals("1")) {
				cardtype = "储蓄卡";
			} else {
				cardtype = "信用卡";
			}
		}
		viewholder.cardtype.setText(cardtype);
		viewholder.cardnum
				.setText(list.get(position).getCardnum() == null ? "" : "卡号："
						+ list.get(position).getCardnum());
		viewholder.bankname.setText(list.get(position).getBankname() == null ? ""
				: list.get(position).getBankname());
		viewholder.openbank.setText(list.get(position).getOpenbank() == null ? ""
				: list.get(position).getOpenbank());

		// INVISIBLE keeps the button's space, so the row layout does not shift when delete mode is
		// toggled.
		if (isShow) {
			viewholder.text_delete.setVisibility(View.VISIBLE);
		} else
			viewholder.text_delete.setVisibility(View.INVISIBLE);

		return view;

	}

	public class Viewholder {
		TextView name, cardtype, cardnum, bankname, openbank, text_delete;
	}

	/**
	 * Receives the list position of the row whose delete button was tapped; the adapter itself
	 * never removes the item.
	 */
	public interface DeleteListener {
		void deleteClick(int i);
	}
}
