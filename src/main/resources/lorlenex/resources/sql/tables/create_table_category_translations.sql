CREATE TABLE category_translations (
	trans_id INTEGER NOT NULL PRIMARY KEY,
	category_id INTEGER,
	pres_id INTEGER,
	name VARCHAR(255),
	description CLOB,
	active SMALLINT,
	items INTEGER,
	lang_id INTEGER
)
