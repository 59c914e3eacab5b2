CREATE TABLE products_gfx (
	gfx_id INTEGER NOT NULL PRIMARY KEY,
	product_id INTEGER,
	main SMALLINT,
	name VARCHAR(255),
	unic_name VARCHAR(255),
	sort_order INTEGER,
	added CHAR(1),
	deleted CHAR(1),
	modified CHAR(1),
	url VARCHAR(1024)
)
