/*
 * Binds a list of ProductModel to rows of a themed layout, one row per product, using the position
 * as the item id. getView reuses the recycled row when there is one. It then writes the token
 * count into a formatted string resource and writes the price as given.
 */
package sg.com.zaldavik.mitoprint.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldavik.mitoprint.model.ProductModel;

import java.util.List;

import library.main.pagecontent.ViewItems;
import library.main.theme.Theme;

import sg.com.zaldavik.mitoprint.R;

/**
 * The token products: each row shows how many tokens the product gives and its price, which is
 * empty until the store has answered with it.
 */
public class ProductAdapter extends BaseAdapter {

	private Theme theme;
	private List<ProductModel> products;

	public ProductAdapter(ViewItems viewItems, Theme theme, List<ProductModel> products) {
		this.theme = theme;
		this.products = products;
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// Inflated only when the list has no recycled row to reuse.
			row = theme.getOriginalTheme("product_child", parent, false);
		}
		ProductModel productModel = products.get(position);

		TextView txtToken = (TextView) row.findViewById(theme.getID("txt_product_token"));
		TextView txtPrice = (TextView) row.findViewById(theme.getID("txt_product_price"));

		// Token is turned into text and put into the product_tokens format string, so the wording
		// comes from resources.
		txtToken.setText(theme.getResources().getString(R.string.product_tokens, String.valueOf(productModel.Token)));
		// A null price shows as an empty field, so a reused row never keeps the previous product's
		// price.
		txtPrice.setText(productModel.ProdPrice == null ? "" : productModel.ProdPrice);
		return row;
	}
}
