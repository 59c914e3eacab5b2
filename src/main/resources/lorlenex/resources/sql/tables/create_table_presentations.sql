CREATE TABLE presentations (
	pres_id INTEGER NOT NULL PRIMARY KEY,
	name VARCHAR(255),
	lang_id INTEGER,
	active SMALLINT,
	added CHAR(1)
)
