CREATE TABLE locales (
	locale_id INTEGER NOT NULL PRIMARY KEY,
	active SMALLINT,
	locale VARCHAR(32),
	sort_order INTEGER,
	currency_id INTEGER
)
