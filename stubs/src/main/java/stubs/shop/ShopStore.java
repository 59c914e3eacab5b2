/*
 * Stand-in for the shop behind its SOAP web API: holds the shop's data (seeded from an XML file),
 * answers the login/call/logout/lock/modification-time operations from it and keeps every write.
 * Image pictures: the seed file's images have <unic_name>.png beside it; uploaded ones are kept
 * from their Base64 content.
 */
package stubs.shop;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Records are maps of strings (plus nested maps and lists) keyed by the names the client reads.
 * Tables: locale, tax, producer, availability, delivery, unit, option, group (attribute groups),
 * category, product, stock, image, status, shipping, payment, order. All new ids (also translation,
 * address and order line ids) come from one sequence above every id in the seed file.
 */
public class ShopStore {

	/** A SOAP fault with this text as fault string. */
	static class Fault extends RuntimeException {
		Fault(String msg) {
			super(msg);
		}
	}

	private static final Map<String, String> ID = new LinkedHashMap<String, String>();
	private static final Map<String, String> LISTS = new HashMap<String, String>();
	private static final Map<Integer, String> TYPES = new HashMap<Integer, String>();
	private static final List<String> WITH_TRANSLATIONS = Arrays.asList("availability", "delivery", "unit", "option", "category", "status", "payment", "product");
	private static final List<String> SINGLE = Arrays.asList("billingAddress", "deliveryAddress", "auction");
	private static final String[] PRODUCT = {"category_id", "producer_id", "tax_id", "unit_id", "code", "pkwiu", "ean", "other_price"};
	private static final List<String> PRODUCT_STOCK = Arrays.asList("stock_id", "price", "weight", "warn_level", "availability_id", "delivery_id", "stock");
	private static final String[] PRODUCT_TRANSLATION = {"name", "description", "short_description", "active", "order", "main_page", "main_page_order"};
	private static final String[] STOCK = {"price", "price_type", "weight", "weight_type", "availability_id", "delivery_id", "warn_level", "active"};

	static {
		String[] kinds = {"locale", "locale_id", "tax", "tax_id", "producer", "producer_id", "availability", "availability_id",
				"delivery", "delivery_id", "unit", "unit_id", "option", "option_id", "group", "pres_id", "category", "category_id",
				"product", "product_id", "stock", "stock_id", "image", "gfx_id", "status", "status_id", "shipping", "shipping_id",
				"payment", "payment_id", "order", "order_id"};
		for (int i = 0; i < kinds.length; i += 2)
			ID.put(kinds[i], kinds[i + 1]);
		for (String k : ID.keySet())
			LISTS.put(k + ".list", k);
		LISTS.put("attribute.group.list", "group");
		LISTS.put("product.option.list", "stock");
		LISTS.remove("group.list");
		LISTS.remove("stock.list");
		LISTS.remove("image.list");
		TYPES.put(26, "product");
		TYPES.put(51, "stock");
		TYPES.put(20, "order");
		TYPES.put(12, "locale");
		TYPES.put(27, "availability");
		TYPES.put(18, "producer");
		TYPES.put(9, "category");
	}

	private final Map<String, TreeMap<Integer, Map<String, Object>>> t = new HashMap<String, TreeMap<Integer, Map<String, Object>>>();
	private final Map<String, Integer> mtime = new HashMap<String, Integer>();
	private final Set<String> sessions = new HashSet<String>();
	private final List<String> errors = new ArrayList<String>();
	/** Picture bytes by image unic_name. */
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	private final String login, password, license, version;
	private String lockOwner;
	private int seq;

	/** Reads the seed file (see stubs/src/main/resources/stubs/shop/sample-shop.xml). */
	public ShopStore(File data) throws Exception {
		for (String k : ID.keySet())
			t.put(k, new TreeMap<Integer, Map<String, Object>>());
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(data).getDocumentElement();
		login = root.getAttribute("login");
		password = root.getAttribute("password");
		license = root.getAttribute("license");
		version = root.getAttribute("version").isEmpty() ? "5.2.1" : root.getAttribute("version");
		NodeList all = root.getElementsByTagName("*");
		for (int i = 0; i < all.getLength(); i++) {
			NamedNodeMap a = all.item(i).getAttributes();
			for (int j = 0; j < a.getLength(); j++)
				if (a.item(j).getNodeName().endsWith("id")) try {
					seq = Math.max(seq, Integer.parseInt(a.item(j).getNodeValue()));
				} catch (NumberFormatException e) {
					// not a number: not an id
				}
		}
		// locales first: translations need their ids
		for (int pass = 0; pass < 2; pass++)
			for (Element e : SoapCodec.kids(root))
				if ((pass == 0) == e.getTagName().equals("locale")) load(e);
		for (Map<String, Object> i : t.get("image").values()) {
			File picture = new File(data.getAbsoluteFile().getParentFile(), i.get("unic_name") + ".png");
			if (picture.isFile()) pictures.put((String) i.get("unic_name"), Files.readAllBytes(picture.toPath()));
		}
	}

	@SuppressWarnings("unchecked")
	private void load(Element e) {
		String kind = e.getTagName();
		Map<String, Object> r = rec(e, ID.get(kind));
		if (kind.equals("product")) {
			Map<Integer, String> attrs = new TreeMap<Integer, String>();
			for (Map<String, Object> a : (List<Map<String, Object>>) r.getOrDefault("attr", new ArrayList<Object>()))
				attrs.put(num(a.get("id")), (String) a.get("value"));
			r.remove("attr");
			r.put("attributes", attrs);
		} else if (kind.equals("stock")) {
			Map<Integer, Integer> opts = new TreeMap<Integer, Integer>();
			for (Map<String, Object> a : (List<Map<String, Object>>) r.getOrDefault("opt", new ArrayList<Object>()))
				opts.put(num(a.get("option_id")), num(a.get("ovalue_id")));
			r.remove("opt");
			r.put("options", opts);
		} else if (kind.equals("order")) {
			r.putIfAbsent("products", new ArrayList<Object>());
		} else if (kind.equals("option")) {
			r.putIfAbsent("values", new ArrayList<Object>());
		}
		if (WITH_TRANSLATIONS.contains(kind)) r.putIfAbsent("translations", new LinkedHashMap<String, Object>());
		int id = num(r.get(ID.get(kind)));
		t.get(kind).put(id, r);
		touch(kind, id);
	}

	/** Attributes become string fields, tr children translations, other children maps or lists of maps. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> rec(Element e, String idKey) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		NamedNodeMap a = e.getAttributes();
		for (int j = 0; j < a.getLength(); j++)
			r.put(a.item(j).getNodeName(), a.item(j).getNodeValue());
		for (Element c : SoapCodec.kids(e)) {
			String n = c.getTagName();
			if (n.equals("tr")) {
				Map<String, Object> fields = rec(c, null);
				Map<String, Object> tr = tr(r, idKey, (String) fields.remove("locale"));
				if (tr != null) tr.putAll(fields);
			} else if (SINGLE.contains(n)) {
				r.put(n, rec(c, null));
			} else {
				((List<Object>) r.computeIfAbsent(n, k -> new ArrayList<Object>())).add(rec(c, n.equals("values") ? "ovalue_id" : null));
			}
		}
		return r;
	}

	// ---- helpers

	static int num(Object o) {
		if (o instanceof Number) return ((Number) o).intValue();
		return (int) Double.parseDouble(o.toString().trim());
	}

	private static double dbl(Object o) {
		return o == null || o.toString().trim().isEmpty() ? 0 : Double.parseDouble(o.toString().trim());
	}

	/** Numbers as the client stores them: "5" for whole values, "2.5" otherwise. */
	private static String amount(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}

	private static String str(Object o) {
		if (o == null) return null;
		if (o instanceof Double) return amount((Double) o);
		if (o instanceof Boolean) return (Boolean) o ? "1" : "0";
		return o.toString();
	}

	private static void copy(Map<?, ?> from, Map<String, Object> to, String... keys) {
		for (String k : keys)
			if (from.containsKey(k)) to.put(k, str(from.get(k)));
	}

	private static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	private static String date() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now() * 1000L));
	}

	private void touch(String kind, int id) {
		mtime.put(kind + ":" + id, now());
		Map<String, Object> r = t.get(kind).get(id);
		if (kind.equals("stock") && r != null && "0".equals(r.get("extended"))) touch("product", num(r.get("product_id")));
	}

	private Integer langId(String code) {
		for (Map<String, Object> l : t.get("locale").values())
			if (l.get("locale").equals(code)) return num(l.get("locale_id"));
		return null;
	}

	/** The translation of rec for a locale code, created when missing; null for an unknown locale. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> tr(Map<String, Object> rec, String idKey, String code) {
		Map<String, Object> trs = (Map<String, Object>) rec.computeIfAbsent("translations", k -> new LinkedHashMap<String, Object>());
		Map<String, Object> tr = (Map<String, Object>) trs.get(code);
		Integer lang = langId(code);
		if (tr == null && lang != null) {
			tr = new LinkedHashMap<String, Object>();
			boolean shortKey = idKey.equals("category_id") || idKey.equals("status_id");
			tr.put(shortKey ? "trans_id" : "translation_id", String.valueOf(++seq));
			tr.put(idKey, rec.get(idKey));
			tr.put("lang_id", String.valueOf(lang));
			trs.put(code, tr);
		}
		return tr;
	}

	private Map<String, Object> defaultStock(int productId) {
		for (Map<String, Object> s : t.get("stock").values())
			if (num(s.get("product_id")) == productId && "0".equals(s.get("extended"))) return s;
		return null;
	}

	private List<Map<String, Object>> images(int productId) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> i : t.get("image").values())
			if (num(i.get("product_id")) == productId) l.add(i);
		l.sort(Comparator.comparingDouble(i -> dbl(i.get("order"))));
		return l;
	}

	@SuppressWarnings("unchecked")
	private Integer groupOf(int attributeId) {
		for (Map<String, Object> g : t.get("group").values())
			for (Map<String, Object> a : (List<Map<String, Object>>) g.getOrDefault("attributes", new ArrayList<Object>()))
				if (num(a.get("attribute_id")) == attributeId) return num(g.get("pres_id"));
		return null;
	}

	private static int[] ints(List<Integer> l) {
		return l.stream().mapToInt(Integer::intValue).toArray();
	}

	private List<Map<String, Object>> tree(int parent) {
		List<Map<String, Object>> cats = new ArrayList<Map<String, Object>>(t.get("category").values());
		cats.sort(Comparator.comparingDouble(c -> dbl(c.get("order"))));
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> c : cats)
			if (num(c.getOrDefault("parent_id", "0")) == parent) {
				Map<String, Object> n = new LinkedHashMap<String, Object>();
				int id = num(c.get("category_id"));
				n.put("id", id);
				List<Map<String, Object>> children = tree(id);
				if (!children.isEmpty()) n.put("children", children);
				l.add(n);
			}
		return l;
	}

	/** A record as the client receives it: stored fields plus the parts kept elsewhere. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> out(String kind, Map<String, Object> r) {
		Map<String, Object> o = new LinkedHashMap<String, Object>(r);
		int id = num(r.get(ID.get(kind)));
		if (kind.equals("category")) {
			o.put("root", num(o.remove("parent_id")) == 0 ? "1" : "0");
			o.remove("order");
			Map<String, Object> trs = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) r.get("translations")).entrySet()) {
				Map<String, Object> tr = new LinkedHashMap<String, Object>((Map<String, Object>) e.getValue());
				Object pres = tr.remove("pres_id");
				if (pres != null) tr.put("presentations", new int[] {num(pres)});
				trs.put(e.getKey(), tr);
			}
			o.put("translations", trs);
		} else if (kind.equals("group")) {
			List<Integer> cats = new ArrayList<Integer>();
			for (Map<String, Object> c : t.get("category").values())
				for (Object tr : ((Map<String, Object>) c.get("translations")).values())
					if (String.valueOf(id).equals(((Map<String, Object>) tr).get("pres_id")) && !cats.contains(num(c.get("category_id"))))
						cats.add(num(c.get("category_id")));
			o.put("categories", ints(cats));
		} else if (kind.equals("product")) {
			Map<String, Object> stock = new LinkedHashMap<String, Object>();
			Map<String, Object> s = defaultStock(id);
			for (String k : PRODUCT_STOCK)
				stock.put(k, s == null ? null : s.get(k));
			o.put("stock", stock);
			List<Integer> variants = new ArrayList<Integer>();
			for (Map<String, Object> v : t.get("stock").values())
				if (num(v.get("product_id")) == id && "1".equals(v.get("extended"))) variants.add(num(v.get("stock_id")));
			o.put("options", ints(variants));
			o.put("images", images(id));
			Map<Integer, Map<Integer, String>> attrs = new TreeMap<Integer, Map<Integer, String>>();
			for (Map.Entry<Integer, String> a : ((Map<Integer, String>) r.get("attributes")).entrySet()) {
				Integer g = groupOf(a.getKey());
				attrs.computeIfAbsent(g == null ? 0 : g, k -> new TreeMap<Integer, String>()).put(a.getKey(), a.getValue());
			}
			o.put("attributes", attrs);
		}
		return o;
	}

	// ---- SOAP operations

	/** One SOAP operation; args as decoded by SoapCodec. */
	synchronized Object operation(String op, List<Object> a) {
		if (op.equals("login")) {
			if (!login.equals(a.get(0)) || !password.equals(a.get(1)))
				throw new Fault("Błąd logowania: nieprawidłowy login lub hasło");
			String token = UUID.randomUUID().toString().replace("-", "");
			sessions.add(token);
			return token;
		}
		String token = a.isEmpty() ? null : str(a.get(0));
		if (op.equals("logout")) {
			if (token != null && token.equals(lockOwner)) lockOwner = null;
			return null;
		}
		if (token == null || !sessions.contains(token)) throw new Fault("WebAPI session is empty");
		switch (op) {
		case "aquireApplicationLock":
			if (lockOwner != null && !lockOwner.equals(token))
				throw new Fault("Application locked: sklep jest zablokowany przez inną sesję");
			lockOwner = token;
			return Integer.valueOf(1);
		case "releaseApplicationLock":
			if (token.equals(lockOwner)) lockOwner = null;
			return Integer.valueOf(1);
		case "checkObjectListModificationTime": {
			String kind = TYPES.get(num(a.get(1)));
			List<?> ids = (List<?>) a.get(2);
			int[] times = new int[ids.size()];
			for (int i = 0; i < times.length; i++) {
				int id = num(ids.get(i));
				times[i] = kind != null && t.get(kind).containsKey(id) ? mtime.getOrDefault(kind + ":" + id, 0) : 0;
			}
			return times;
		}
		case "call":
			return call(str(a.get(1)), a.size() > 2 ? a.get(2) : null);
		default:
			throw new Fault("Nieznana operacja: " + op);
		}
	}

	@SuppressWarnings("unchecked")
	private Object call(String method, Object arg) {
		List<Object> a = arg instanceof List ? (List<Object>) arg : null;
		String kind = LISTS.get(method);
		if (kind != null) {
			if (a == null) return ints(new ArrayList<Integer>(t.get(kind).keySet()));
			List<Object> ret = new ArrayList<Object>();
			for (Object id : (List<Object>) a.get(a.size() - 1)) {
				Map<String, Object> r = t.get(kind).get(num(id));
				ret.add(r == null ? Map.of("error", "Brak obiektu " + id) : out(kind, r));
			}
			return ret;
		}
		switch (method) {
		case "internals.time":
			return now();
		case "internals.version":
			return version;
		case "internals.license":
			return license;
		case "internals.validation.errors": {
			String[] e = errors.toArray(new String[0]);
			errors.clear();
			return e;
		}
		case "category.tree":
			return tree(0);
		case "order.new.list": {
			int last = num(a.get(a.size() - 1));
			return ints(new ArrayList<Integer>(t.get("order").tailMap(last, false).keySet()));
		}
		case "product.images":
			return images(num(arg));
		case "product.list.save":
			return save(a, "product", this::saveProduct);
		case "product.option.list.save":
			return save(a, "stock", this::saveStock);
		case "order.list.save":
			return save(a, "order", (r, d) -> {
				if (d.containsKey("status_id") && !String.valueOf(d.get("status_id")).equals(r.get("status_id"))) r.put("status_date", date());
				copy(d, r, "confirm", "status_id");
			});
		case "product.option.list.delete": {
			List<Object> ids = (List<Object>) a.get(0);
			int[] codes = new int[ids.size()];
			for (int i = 0; i < codes.length; i++) {
				int id = num(ids.get(i));
				Map<String, Object> s = t.get("stock").get(id);
				codes[i] = 1;
				if (s != null && "0".equals(s.get("extended"))) {
					errors.add("Wariant " + id + ": nie można usunąć magazynu domyślnego produktu");
					codes[i] = 0;
				} else if (s != null) {
					t.get("stock").remove(id);
					touch("product", num(s.get("product_id")));
				}
			}
			return codes;
		}
		case "producer.list.create":
			return create(a, d -> {
				if (str(d.get("name")) == null || str(d.get("name")).trim().isEmpty()) return invalid("Producent: brak nazwy");
				Map<String, Object> r = add("producer");
				copy(d, r, "name", "web");
				r.put("gfx", null);
				r.put("isdefault", "0");
				return num(r.get("producer_id"));
			});
		case "unit.list.create":
			return create(a, d -> {
				Map<String, Object> r = add("unit");
				copy(d, r, "floating_point");
				translations(r, "unit_id", d, "name");
				return num(r.get("unit_id"));
			});
		case "category.list.create":
			return create(a, d -> {
				int parent = num(d.get("parent_id"));
				if (parent != 0 && !t.get("category").containsKey(parent)) return invalid("Kategoria: brak kategorii nadrzędnej " + parent);
				Map<String, Object> r = add("category");
				r.put("parent_id", String.valueOf(parent));
				copy(d, r, "order");
				translations(r, "category_id", d, "name", "description", "active", "pres_id");
				for (Object tr : ((Map<String, Object>) r.get("translations")).values())
					((Map<String, Object>) tr).putIfAbsent("items", "0");
				return num(r.get("category_id"));
			});
		case "attribute.group.list.create":
			return create(a, d -> {
				Map<String, Object> r = add("group");
				copy(d, r, "lang_id", "name", "active");
				r.put("attributes", new ArrayList<Object>());
				for (Object c : (List<Object>) d.getOrDefault("categories", new ArrayList<Object>())) {
					Map<String, Object> cat = t.get("category").get(num(c));
					if (cat != null)
						for (Object tr : ((Map<String, Object>) cat.get("translations")).values())
							if (String.valueOf(r.get("lang_id")).equals(((Map<String, Object>) tr).get("lang_id")))
								((Map<String, Object>) tr).put("pres_id", r.get("pres_id"));
				}
				return num(r.get("pres_id"));
			});
		case "attribute.list.create":
			return create(a, d -> {
				Map<String, Object> g = t.get("group").get(num(d.get("pres_id")));
				if (g == null) return invalid("Atrybut " + d.get("name") + ": brak grupy " + d.get("pres_id"));
				Map<String, Object> r = new LinkedHashMap<String, Object>();
				r.put("attribute_id", String.valueOf(++seq));
				copy(d, r, "name", "pres_id", "order", "type", "active");
				r.put("default", null);
				r.put("options", new ArrayList<Object>());
				((List<Object>) g.computeIfAbsent("attributes", k -> new ArrayList<Object>())).add(r);
				return num(r.get("attribute_id"));
			});
		case "product.list.create":
			return create(a, d -> {
				Map<String, Object> trs = (Map<String, Object>) d.get("translations");
				if (trs == null || trs.isEmpty()) return invalid("Produkt " + d.get("code") + ": brak nazwy");
				Map<String, Object> r = add("product");
				int id = num(r.get("product_id"));
				r.put("add_date", date());
				r.put("attributes", new TreeMap<Integer, String>());
				Map<String, Object> s = add("stock");
				s.put("product_id", String.valueOf(id));
				s.put("extended", "0");
				for (String k : new String[] {"availability_id", "delivery_id", "gfx_id", "price", "price_type", "weight", "weight_type", "warn_level", "sold", "active", "is_default", "stock"})
					s.put(k, k.endsWith("_id") ? null : k.equals("active") || k.equals("is_default") ? "1" : "0");
				s.put("options", new TreeMap<Integer, Integer>());
				saveProduct(r, d);
				return id;
			});
		case "product.image.list.save":
			return create(a, d -> {
				int pid = num(d.get("product_id"));
				if (!t.get("product").containsKey(pid)) return invalid("Zdjęcie " + d.get("name") + ": brak produktu " + pid);
				return addImage(pid, d.get("name"), d.get("file"), d.get("url"), d.get("main"), d.get("order"), d.get("content"));
			});
		case "product.image.save": {
			int pid = num(a.get(0));
			Map<String, Object> d = (Map<String, Object>) a.get(1);
			if (d.get("gfx_id") == null) {
				List<Map<String, Object>> l = images(pid);
				return addImage(pid, d.get("name"), d.get("file"), null, l.isEmpty() ? "1" : "0", l.size() + 1, d.get("content"));
			}
			Map<String, Object> i = t.get("image").get(num(d.get("gfx_id")));
			if (i == null) return 0;
			copy(d, i, "name");
			touch("product", pid);
			return 1;
		}
		case "product.image.delete": {
			Map<String, Object> i = t.get("image").remove(num(a.get(1)));
			touch("product", num(a.get(0)));
			return i == null ? 0 : 1;
		}
		case "product.images.order": {
			List<Object> ids = (List<Object>) a.get(1);
			for (int n = 0; n < ids.size(); n++) {
				Map<String, Object> i = ids.get(n) == null ? null : t.get("image").get(num(ids.get(n)));
				if (i != null) i.put("order", String.valueOf(n + 1));
			}
			touch("product", num(a.get(0)));
			return 1;
		}
		default:
			throw new Fault("Nieznana metoda: " + method);
		}
	}

	private Map<String, Object> add(String kind) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		int id = ++seq;
		r.put(ID.get(kind), String.valueOf(id));
		t.get(kind).put(id, r);
		touch(kind, id);
		return r;
	}

	private int invalid(String msg) {
		errors.add(msg);
		return -1;
	}

	private int addImage(int pid, Object name, Object file, Object url, Object main, Object order, Object content) {
		Map<String, Object> r = add("image");
		if (content != null) pictures.put(str(file), Base64.getMimeDecoder().decode(str(content)));
		r.put("product_id", String.valueOf(pid));
		r.put("main", str(main));
		r.put("name", str(name));
		r.put("unic_name", str(file));
		r.put("order", str(order));
		r.put("url", str(url));
		touch("product", pid);
		return num(r.get("gfx_id"));
	}

	@SuppressWarnings("unchecked")
	private void translations(Map<String, Object> r, String idKey, Map<String, Object> d, String... keys) {
		Map<String, Object> trs = (Map<String, Object>) d.getOrDefault("translations", new HashMap<String, Object>());
		for (Map.Entry<String, Object> e : trs.entrySet()) {
			Map<String, Object> tr = tr(r, idKey, e.getKey());
			if (tr != null) copy((Map<String, Object>) e.getValue(), tr, keys);
		}
		r.putIfAbsent("translations", new LinkedHashMap<String, Object>());
	}

	@SuppressWarnings("unchecked")
	private void saveProduct(Map<String, Object> r, Map<String, Object> d) {
		int id = num(r.get("product_id"));
		copy(d, r, PRODUCT);
		translations(r, "product_id", d, PRODUCT_TRANSLATION);
		if (d.get("stock") instanceof Map) saveStock(defaultStock(id), (Map<String, Object>) d.get("stock"));
		if (d.get("attributes") instanceof Map) {
			Map<Integer, String> attrs = new TreeMap<Integer, String>();
			for (Map.Entry<Object, Object> e : ((Map<Object, Object>) d.get("attributes")).entrySet())
				attrs.put(num(e.getKey()), str(e.getValue()));
			r.put("attributes", attrs);
		}
		r.put("edit_date", date());
	}

	private void saveStock(Map<String, Object> s, Map<String, Object> d) {
		copy(d, s, STOCK);
		if (d.get("stock") != null) s.put("stock", amount(dbl(d.get("stock"))));
		if (d.get("stock_relative") != null) s.put("stock", amount(dbl(s.get("stock")) + dbl(d.get("stock_relative"))));
		touch("stock", num(s.get("stock_id")));
	}

	/** [Map id -> data, true]: code 1 per saved id, 0 for an unknown one. */
	@SuppressWarnings("unchecked")
	private Map<Integer, Integer> save(List<Object> a, String kind, BiConsumer<Map<String, Object>, Map<String, Object>> fn) {
		Map<Integer, Integer> ret = new LinkedHashMap<Integer, Integer>();
		for (Map.Entry<Object, Object> e : ((Map<Object, Object>) a.get(0)).entrySet()) {
			int id = num(e.getKey());
			Map<String, Object> r = t.get(kind).get(id);
			if (r == null) {
				errors.add(kind + " " + id + ": nie istnieje w sklepie");
				ret.put(id, 0);
			} else {
				fn.accept(r, (Map<String, Object>) e.getValue());
				touch(kind, id);
				ret.put(id, 1);
			}
		}
		return ret;
	}

	/** [Object[] of maps, true]: the new id (or -1) per position. */
	@SuppressWarnings("unchecked")
	private int[] create(List<Object> a, Function<Map<String, Object>, Integer> fn) {
		List<Object> l = (List<Object>) a.get(0);
		int[] ret = new int[l.size()];
		for (int i = 0; i < ret.length; i++)
			ret[i] = fn.apply((Map<String, Object>) l.get(i));
		return ret;
	}

	/** The picture of the image with that unic_name, or null. */
	synchronized byte[] picture(String unicName) {
		return pictures.get(unicName);
	}

	// ---- for tests: look at and change the data while the server runs

	/** The stored record (kind as in the class comment), or null. Change it only through set. */
	public synchronized Map<String, Object> get(String kind, int id) {
		return t.get(kind).get(id);
	}

	/**
	 * Sets one field and moves the record's modification time. "pl_PL.name" sets a translation
	 * field; a product's price, stock, weight, warn_level, availability_id and delivery_id are
	 * kept on its default stock.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void set(String kind, int id, String key, String value) {
		Map<String, Object> r = t.get(kind).get(id);
		int dot = key.indexOf('.');
		if (dot > 0) ((Map<String, Object>) ((Map<String, Object>) r.get("translations")).get(key.substring(0, dot))).put(key.substring(dot + 1), value);
		else if (kind.equals("product") && PRODUCT_STOCK.contains(key)) saveStock(defaultStock(id), Map.of(key, value));
		else r.put(key, value);
		touch(kind, id);
	}

	/** Adds an order like the first stored one, with the given fields changed; returns its id. */
	@SuppressWarnings("unchecked")
	public synchronized int addOrder(Map<String, String> fields) {
		Map<String, Object> o = (Map<String, Object>) deepCopy(t.get("order").firstEntry().getValue());
		int id = ++seq;
		String sid = String.valueOf(id);
		o.put("order_id", sid);
		o.put("date", date());
		for (String k : SINGLE)
			if (o.get(k) instanceof Map) {
				((Map<String, Object>) o.get(k)).put("order_id", sid);
				((Map<String, Object>) o.get(k)).computeIfPresent("address_id", (x, v) -> String.valueOf(++seq));
			}
		for (Map<String, Object> p : (List<Map<String, Object>>) o.get("products")) {
			p.put("order_id", sid);
			p.put("id", String.valueOf(++seq));
		}
		o.putAll(fields);
		t.get("order").put(id, o);
		touch("order", id);
		return id;
	}

	@SuppressWarnings("unchecked")
	private static Object deepCopy(Object o) {
		if (o instanceof Map) {
			Map<Object, Object> m = new LinkedHashMap<Object, Object>();
			for (Map.Entry<Object, Object> e : ((Map<Object, Object>) o).entrySet())
				m.put(e.getKey(), deepCopy(e.getValue()));
			return m;
		}
		if (o instanceof List) {
			List<Object> l = new ArrayList<Object>();
			for (Object x : (List<Object>) o)
				l.add(deepCopy(x));
			return l;
		}
		return o;
	}
}
