CREATE TABLE status (
	status_id INTEGER NOT NULL PRIMARY KEY,
	active SMALLINT,
	is_default SMALLINT,
	type SMALLINT
)
