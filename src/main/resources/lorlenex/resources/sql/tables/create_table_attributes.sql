CREATE TABLE attributes (
	attribute_id INTEGER NOT NULL PRIMARY KEY,
	name VARCHAR(255),
	pres_id INTEGER,
	sort_order INTEGER,
	type SMALLINT,
	active SMALLINT,
	default_value VARCHAR(255),
	added CHAR(1)
)
