/*
 * Extends BaseBean with a list of Zhibu as its data, so one response carries errcode and errmsg,
 * the branch groups, and the sign-in fields at the top level beside them.
 */
package com.app.partybuilding.bean;

import java.util.List;

/**
 * 支部列表（data），以及签到成长值（integral, canSign, grow, tree）
 */
public class ZhibuBean extends BaseBean<List<ZhibuBean.Zhibu>> {
	private int integral;
	private boolean canSign;
	private int grow;
	private String tree;

	public int getIntegral() {
		return integral;
	}

	public boolean isCanSign() {
		return canSign;
	}

	public int getGrow() {
		return grow;
	}

	public String getTree() {
		return tree;
	}

	/** 支部性质及其下的支部 */
	public static class Zhibu {
		private String nature;
		private List<Zhibuitem> company;

		public String getNature() {
			return nature;
		}

		public List<Zhibuitem> getCompany() {
			return company;
		}

		/**
		 * Each group holds a nature and, in company, a list of these id and name pairs.
		 */
		public static class Zhibuitem {
			private int id;
			private String name;

			public int getId() {
				return id;
			}

			public String getName() {
				return name;
			}
		}
	}
}
