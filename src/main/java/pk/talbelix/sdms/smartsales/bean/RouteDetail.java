/*
 * Holds one link between a route master id and a customer id, with a visit type code and its own
 * row id. It has public fields with plain accessors and, unlike some sibling beans, is not
 * Serializable.
 */
package pk.talbelix.sdms.smartsales.bean;

public class RouteDetail {
	public int rdId = 0;
	public int route_master_id = 0;
	public int customer_id = 0;
	public int visit_type = 0;
	/**
	 * Leaves all four ids at 0.
	 */
	public RouteDetail(){}
	/**
	 * The parameter rid goes to rdId and route_m_id to route_master_id; the other two keep their
	 * field names.
	 */
	public RouteDetail(int rid, int route_m_id, int customer_id,
			int visit_type) {
		this.rdId = rid;
		this.route_master_id = route_m_id;
		this.customer_id = customer_id;
		this.visit_type = visit_type;
	}
	public int getRdId() {
		return rdId;
	}
	public void setRdId(int rdId) {
		this.rdId = rdId;
	}
	public int getRoute_master_id() {
		return route_master_id;
	}
	public void setRoute_master_id(int route_master_id) {
		this.route_master_id = route_master_id;
	}
	public int getCustomer_id() {
		return customer_id;
	}
	public void setCustomer_id(int customer_id) {
		this.customer_id = customer_id;
	}
	public int getVisit_type() {
		return visit_type;
	}
	public void setVisit_type(int visit_type) {
		this.visit_type = visit_type;
	}
	/**
	 * Prints all four fields as plain integers.
	 */
	@Override
	public String toString() {
		return "RouteDetail{" + "rdId=" + rdId + ", route_master_id=" + route_master_id + ", customer_id=" + customer_id + ", visit_type=" + visit_type + '}';
	}

}
