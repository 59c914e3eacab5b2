CREATE TABLE product_translations (
	translation_id INTEGER NOT NULL PRIMARY KEY,
	product_id INTEGER,
	name VARCHAR(255),
	description CLOB,
	truncated_description VARCHAR(255),
	short_description CLOB,
	truncated_short_description VARCHAR(255),
	active SMALLINT,
	sort_order INTEGER,
	main_page SMALLINT,
	main_page_order INTEGER,
	lang_id INTEGER,
	isdefault SMALLINT,
	added SMALLINT,
	description_modified SMALLINT
)
