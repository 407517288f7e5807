/*
 * Pairs one header with its list of order lines; both start non-null, so items can be added at
 * once.
 */
package pk.talbelix.sdms.smartsales.bean;

import java.util.ArrayList;

public class OrderDetailResult {
	public OrderDetailHeader header = new OrderDetailHeader();
	public ArrayList<OrderDetailItem> items = new ArrayList<OrderDetailItem>();
}
